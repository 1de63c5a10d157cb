package unnamed;

import io.reactivex.functions.Function;

import kotlin.Pair;

/**
 * Both modes return the logical inverse of the Boolean held as the pair's second value.
 */
public final class NegateFlagMapper<T, R> implements Function<T, R> {
    public static final NegateFlagMapper<Pair, Boolean> modeZero = new NegateFlagMapper<>(0);
    public static final NegateFlagMapper<Pair, Boolean> modeOne = new NegateFlagMapper<>(1);

    public final int mode;

    public NegateFlagMapper(int mode) {
        this.mode = mode;
    }

    /**
     * Apply this function to the given value.
     *
     * @param it the input value
     * @return the output value
     */
    @Override
    public final R apply(T it) {
        switch (this.mode) {
            case 0: {
                Pair it2 = (Pair) it;
                // If the second value is null this throws NullPointerException. If it is not a Boolean it
                // throws ClassCastException.
                return (R) Boolean.valueOf(!((Boolean) it2.getSecond()).booleanValue());
            }
            case 1: {
                Pair it3 = (Pair) it;
                return (R) Boolean.valueOf(!((Boolean) it3.getSecond()).booleanValue());
            }
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}

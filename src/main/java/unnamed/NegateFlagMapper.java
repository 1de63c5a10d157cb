package unnamed;

import io.reactivex.functions.Function;

/**
 * Both modes return the logical inverse of the Boolean held in g_3.
 */
public final class NegateFlagMapper<T, R> implements Function<T, R> {
    public static final NegateFlagMapper<o.g, Boolean> modeZero = new NegateFlagMapper<>(0);
    public static final NegateFlagMapper<o.g, Boolean> modeOne = new NegateFlagMapper<>(1);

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
                o.g it2 = (o.g) it;
                // If g_3 is null this throws NullPointerException. If it is not a Boolean it
                // throws ClassCastException.
                return (R) Boolean.valueOf(!((Boolean) it2.g_3).booleanValue());
            }
            case 1: {
                o.g it3 = (o.g) it;
                return (R) Boolean.valueOf(!((Boolean) it3.g_3).booleanValue());
            }
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}

package unnamed;

import io.reactivex.functions.Function;

import kotlin.Pair;

/**
 * All four modes return the pair's second value cast to Integer. A null stays null, and a non-Integer throws
 * ClassCastException.
 */
public final class ToIntegerMapper<T, R> implements Function<T, R> {
    public static final ToIntegerMapper<Pair, Integer> modeZero = new ToIntegerMapper<>(0);
    public static final ToIntegerMapper<Pair, Integer> modeOne = new ToIntegerMapper<>(1);
    public static final ToIntegerMapper<Pair, Integer> modeTwo = new ToIntegerMapper<>(2);
    public static final ToIntegerMapper<Pair, Integer> modeThree = new ToIntegerMapper<>(3);

    public final int mode;

    public ToIntegerMapper(int mode) {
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
                // The modes are separate instances that behave the same, so changing one case does
                // not change the others.
                return (R) (Integer) it2.getSecond();
            }
            case 1: {
                Pair it3 = (Pair) it;
                return (R) (Integer) it3.getSecond();
            }
            case 2: {
                Pair it4 = (Pair) it;
                return (R) (Integer) it4.getSecond();
            }
            case 3: {
                Pair it5 = (Pair) it;
                return (R) (Integer) it5.getSecond();
            }
            default:
                // Any mode other than 0 to 3 throws NullPointerException.
                throw null;
        }
    }
}

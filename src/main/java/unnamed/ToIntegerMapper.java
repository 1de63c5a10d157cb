package unnamed;

import io.reactivex.functions.Function;

/**
 * All four modes return g_3 cast to Integer. A null stays null, and a non-Integer throws
 * ClassCastException.
 */
public final class ToIntegerMapper<T, R> implements Function<T, R> {
    public static final ToIntegerMapper<o.g, Integer> modeZero = new ToIntegerMapper<>(0);
    public static final ToIntegerMapper<o.g, Integer> modeOne = new ToIntegerMapper<>(1);
    public static final ToIntegerMapper<o.g, Integer> modeTwo = new ToIntegerMapper<>(2);
    public static final ToIntegerMapper<o.g, Integer> modeThree = new ToIntegerMapper<>(3);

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
                o.g it2 = (o.g) it;
                // The modes are separate instances that behave the same, so changing one case does
                // not change the others.
                return (R) (Integer) it2.g_3;
            }
            case 1: {
                o.g it3 = (o.g) it;
                return (R) (Integer) it3.g_3;
            }
            case 2: {
                o.g it4 = (o.g) it;
                return (R) (Integer) it4.g_3;
            }
            case 3: {
                o.g it5 = (o.g) it;
                return (R) (Integer) it5.g_3;
            }
            default:
                // Any mode other than 0 to 3 throws NullPointerException.
                throw null;
        }
    }
}

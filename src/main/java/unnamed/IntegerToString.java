/*
 * Renders an Integer as its decimal string for Rx streams; both modes do the same.
 */
package unnamed;

import io.reactivex.functions.Function;

public final class IntegerToString<T, R> implements Function<T, R> {
    /**
     * Two shared instances that behave alike; a null input throws NullPointerException when it is
     * unboxed.
     */
    public static final IntegerToString<Integer, String> modeZero = new IntegerToString<>(0);
    public static final IntegerToString<Integer, String> modeOne = new IntegerToString<>(1);

    /**
     * Values other than 0 and 1 make apply throw NullPointerException.
     */
    public final int mode;

    public IntegerToString(int mode) {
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
                Integer it2 = (Integer) it;
                // String.valueOf(int) gives "12" for 12 and "-1" for -1, with no padding.
                return (R) String.valueOf(it2.intValue());
            }
            case 1: {
                Integer it3 = (Integer) it;
                return (R) String.valueOf(it3.intValue());
            }
            default:
                throw null;
        }
    }
}

/*
 * Steps counter values in Rx streams without keeping state: modes 0 and 1 raise and lower an hour
 * count, and modes 2 and 3 raise and lower a person count.
 */
package unnamed;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class IntegerStepper<T, R> implements Function<T, R> {
    public static final IntegerStepper<Integer, Integer> hourUp = new IntegerStepper<>(0);
    public static final IntegerStepper<Integer, Integer> hourDown = new IntegerStepper<>(1);
    public static final IntegerStepper<Integer, Integer> personUp = new IntegerStepper<>(2);
    public static final IntegerStepper<Integer, Integer> personDown = new IntegerStepper<>(3);

    public final int mode;

    public IntegerStepper(int mode) {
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
                // Below 3 the value jumps straight to 3, so 0 becomes 3 rather than 1.
                if (Intrinsics.compare(it2.intValue(), 3) < 0) {
                    return (R) ((Integer) 3);
                }
                // From 3 up to 11 the value gains one; 12 and above come back unchanged, so
                // stepping up stops at 12.
                if (Intrinsics.compare(it2.intValue(), 12) < 0) {
                    return (R) Integer.valueOf(it2.intValue() + 1);
                }
                return (R) it2;
            }
            case 1: {
                Integer it3 = (Integer) it;
                // At 3 or below the value drops to 0, the reverse of the jump up: 4 gives 3, then
                // 3 gives 0.
                if (Intrinsics.compare(it3.intValue(), 3) <= 0) {
                    return (R) ((Integer) 0);
                }
                return (R) Integer.valueOf(it3.intValue() - 1);
            }
            case 2: {
                Integer it4 = (Integer) it;
                // Adds one only below 5: 4 gives 5, and 5 stays 5.
                if (Intrinsics.compare(it4.intValue(), 5) < 0) {
                    return (R) Integer.valueOf(it4.intValue() + 1);
                }
                return (R) it4;
            }
            case 3: {
                Integer it5 = (Integer) it;
                // Subtracts one with no lower bound here, so 0 gives -1.
                return (R) Integer.valueOf(it5.intValue() - 1);
            }
            default:
                throw null;
        }
    }
}

/*
 * Filters an Rx stream of Integers, letting through only values greater than zero; both modes
 * behave alike.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class PositivePredicate<T> implements Predicate<T> {
    public static final PositivePredicate<Integer> modeZero = new PositivePredicate<>(0);
    public static final PositivePredicate<Integer> modeOne = new PositivePredicate<>(1);

    /**
     * Values other than 0 and 1 make test throw NullPointerException.
     */
    public final int mode;

    public PositivePredicate(int mode) {
        this.mode = mode;
    }

    /**
     * Test the given input value and return a boolean.
     *
     * @param it the value
     * @return the boolean result
     */
    @Override
    public final boolean test(T it) {
        switch (this.mode) {
            case 0: {
                Integer it2 = (Integer) it;
                // 1 passes while 0 and -3 are dropped; a null input throws NullPointerException
                // when it is unboxed.
                return Intrinsics.compare(it2.intValue(), 0) > 0;
            }
            case 1: {
                Integer it3 = (Integer) it;
                return Intrinsics.compare(it3.intValue(), 0) > 0;
            }
            default:
                throw null;
        }
    }
}

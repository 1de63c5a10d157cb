/*
 * Wraps each Integer from an Rx stream in CounterViewModel.CounterInput.PersonCount; both modes
 * build the same value.
 */
package unnamed;

import app.order.CounterViewModel;

import io.reactivex.functions.Function;

public final class PersonCountWrapper<T, R> implements Function<T, R> {
    /**
     * Two shared instances that behave alike; neither checks the value, so any Integer, null
     * included, is passed to PersonCount as it is.
     */
    public static final PersonCountWrapper<Integer, CounterViewModel.CounterInput> modeZero = new PersonCountWrapper<>(0);
    public static final PersonCountWrapper<Integer, CounterViewModel.CounterInput> modeOne = new PersonCountWrapper<>(1);

    /**
     * Values other than 0 and 1 make apply throw NullPointerException.
     */
    public final int mode;

    public PersonCountWrapper(int mode) {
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
                return (R) new CounterViewModel.CounterInput.PersonCount(it2);
            }
            case 1: {
                Integer it3 = (Integer) it;
                return (R) new CounterViewModel.CounterInput.PersonCount(it3);
            }
            default:
                throw null;
        }
    }
}

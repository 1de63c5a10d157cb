/*
 * A Kotlin no-argument function that returns the object given at construction as a
 * ReceiverParameterDescriptor; both modes do the same.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public final class ReceiverProvider extends Lambda<ReceiverParameterDescriptor> implements Function0<ReceiverParameterDescriptor> {
    public final int mode;
    public final Object receiver;

    public ReceiverProvider(int mode, Object receiver) {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        this.mode = mode;
        this.receiver = receiver;
    }

    @Override
    public final ReceiverParameterDescriptor invoke() {
        switch (this.mode) {
            case 0:
                // The cast runs on each call, so a wrong type fails then with ClassCastException,
                // while null comes back as null.
                return (ReceiverParameterDescriptor) this.receiver;
            case 1:
                return (ReceiverParameterDescriptor) this.receiver;
            default:
                throw null;
        }
    }
}

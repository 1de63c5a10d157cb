/*
 * True only when the emitted reason is the same instance as this row's; equal but distinct objects
 * give false.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.CustomerOrderCancelReason

class ReasonMatchMapper constructor(private val reason: CustomerOrderCancelReason): io.reactivex.functions.Function<CustomerOrderCancelReason, Boolean> {
    override fun apply(t: CustomerOrderCancelReason): Boolean {
        return t === reason
    }


}

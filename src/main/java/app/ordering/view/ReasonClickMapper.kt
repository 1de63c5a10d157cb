/*
 * Maps every click signal to the one reason this row was built with.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.CustomerOrderCancelReason

class ReasonClickMapper constructor(private val reason: CustomerOrderCancelReason): io.reactivex.functions.Function<Unit, CustomerOrderCancelReason> {
    override fun apply(t: Unit): CustomerOrderCancelReason {
        return reason
    }


}

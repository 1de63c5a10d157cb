/*
 * Accepts an order only when its status is NoDriver, Cancelling or Cancelled; every other status
 * is rejected.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Predicate

object CancellableStatusPredicate:Predicate<ClientOrderModel> {
    override fun test(t: ClientOrderModel): Boolean {
        // no status never matches
        return when(t.status) {
            OrderStatus.NoDriver, OrderStatus.Cancelling, OrderStatus.Cancelled -> true
            else -> false
        }
    }

}

package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Predicate

class PendingStatusPredicate:Predicate<ClientOrderModel> {

    override fun test(t: ClientOrderModel): Boolean {
        // no status never matches
        return when(t.status) {
            // Completed is also the one CompletedStatusPredicate accepts.
            OrderStatus.DoubleConfirmed, OrderStatus.InProgress, OrderStatus.Completed ->true
            else -> false
        }
    }
}

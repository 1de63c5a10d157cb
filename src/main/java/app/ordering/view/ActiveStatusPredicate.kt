package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Predicate

/**
 * This must match ActiveStatusMapper. A null status fails the test.
 */
object ActiveStatusPredicate : Predicate<ClientOrderModel> {

    // The first three order statuses count as active
    override fun test(order: ClientOrderModel): Boolean =
        order.status?.let {
            when (it) {
                OrderStatus.Beginning,
                OrderStatus.WaitForDriver,
                OrderStatus.Arranging -> true
                else -> false
            }
        } ?: false
}

package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Function

/**
 * A null status counts as inactive.
 */
object ActiveStatusMapper : Function<ClientOrderModel, Boolean> {
    // The first three order statuses count as active
    override fun apply(order: ClientOrderModel): Boolean =
        order.status?.let {
            when (it) {
                OrderStatus.Beginning,
                OrderStatus.WaitForDriver,
                OrderStatus.Arranging -> true
                else -> false
            }
        } ?: false
}

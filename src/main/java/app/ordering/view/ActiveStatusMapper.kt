package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

/**
 * This depends on enum ordinals, so reordering the status constants changes the result. A null
 * status counts as inactive.
 */
object ActiveStatusMapper : Function<ClientOrderModel, Boolean> {
    // The first three order statuses count as active
    override fun apply(order: ClientOrderModel): Boolean =
        order.status?.let {
            when (it.ordinal) {
                0,
                1,
                2 -> true
                else -> false
            }
        } ?: false
}

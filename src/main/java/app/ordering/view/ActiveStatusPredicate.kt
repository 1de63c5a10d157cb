package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Predicate

/**
 * This must match ActiveStatusMapper. It is ordinal-based, and a null status fails the test.
 */
object ActiveStatusPredicate : Predicate<ClientOrderModel> {

    // The first three order statuses count as active
    override fun test(order: ClientOrderModel): Boolean =
        order.status?.let {
            when (it.ordinal) {
                0,
                1,
                2 -> true
                else -> false
            }
        } ?: false
}

package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Predicate

object CancellableStatusPredicate:Predicate<ClientOrderModel> {
    override fun test(t: ClientOrderModel): Boolean {
        // matched by OrderStatus ordinal; no status never matches
        return when(t.status?.ordinal) {
            // Matches on position, so reordering OrderStatus changes which orders count.
            5, 6, 7 -> true
            else -> false
        }
    }

}

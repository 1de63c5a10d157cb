package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Predicate

class PendingStatusPredicate:Predicate<ClientOrderModel> {

    override fun test(t: ClientOrderModel): Boolean {
        // matched by OrderStatus ordinal; no status never matches
        return when(t.status?.ordinal) {
            // Ordinal 8 is also the one CancelledStatusPredicate accepts.
            3, 4, 8 ->true
            else -> false
        }
    }
}

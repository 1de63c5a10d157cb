package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Predicate

object CancelledStatusPredicate:Predicate<ClientOrderModel> {
    override fun test(t: ClientOrderModel): Boolean {
        // matched by OrderStatus ordinal
        return t.status?.ordinal == 8
    }

}

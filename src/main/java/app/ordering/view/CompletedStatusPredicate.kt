/*
 * RxJava predicate that passes an order only when its status equals OrderStatus.Completed; every
 * other status fails.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Predicate

object CompletedStatusPredicate:Predicate<ClientOrderModel> {
    override fun test(t: ClientOrderModel): Boolean {
        return t.status == OrderStatus.Completed
    }

}

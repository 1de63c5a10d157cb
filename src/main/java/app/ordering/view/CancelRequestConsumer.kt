/*
 * Casts each item to ClientOrderModel, which throws for other types, then pushes a RatingFragment
 * for the owner's orderId.
 */
package app.ordering.view

import app.ui.rating.RatingFragment
import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Consumer

class CancelRequestConsumer<T> constructor(private val owner:OrderingFragment): Consumer<T> {
    override fun accept(t: T) {
        (t as ClientOrderModel).also {
            owner.pushFragment(RatingFragment(owner.orderId))
        }
    }
}

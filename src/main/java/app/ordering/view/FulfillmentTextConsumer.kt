/*
 * For each order item, sets the owner's lblFulfillment text to the double-confirm string; the item
 * is only cast, never read, and requireView throws when no view exists.
 */
package app.ordering.view

import androidx.appcompat.widget.AppCompatTextView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Consumer

class FulfillmentTextConsumer<T> constructor(private val owner: OrderingFragment): Consumer<T> {
    override fun accept(t: T) {
        (t as ClientOrderModel).also {
            owner.requireView().findViewById<AppCompatTextView>(R.id.lblFulfillment).also {
                it.text = owner.requireContext().getText(R.string.ordering_fulfillment_double_confirm)
            }
        }
    }

}

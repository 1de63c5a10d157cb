/*
 * Writes the fulfillment's connected count into the fragment's label through the
 * waiting-for-driver format string; a null count shows as 0.
 */
package app.ordering.view

import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.model.Fulfillment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_ordering.*

class WaitingForDriverTextConsumer(
    private val fragment: OrderingFragment
) : Consumer<Fulfillment> {

    override fun accept(fulfillment: Fulfillment) {
        this.fragment.lblFulfillment.text =
            String.format(
                this.fragment.requireContext().getString(R.string.ordering_fulfillment_waiting_for_driver),
                fulfillment.connected ?: 0
            )
    }
}

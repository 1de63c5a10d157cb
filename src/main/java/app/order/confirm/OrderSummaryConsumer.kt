/*
 * For each OrderRequest, finds this group's services whose ids are in the request, then shows
 * their localized names and the sum of their charges.
 */
package app.order.confirm

import android.widget.TextView
import app.ui.widget.formatSignedHkd
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.ServiceGroupModel
import io.reactivex.functions.Consumer

internal class OrderSummaryConsumer(
    private val adapter: ServiceGroupAdapter,
    private val group: ServiceGroupModel,
    private val servicesView: TextView,
    private val totalView: TextView
) : Consumer<OrderRequest> {
    override fun accept(orderRequest: OrderRequest) {
        val selectedServices = group.services.filter {
            // A null serviceIds list counts as empty, so no service is selected.
            orderRequest.serviceIds.orEmpty().contains(it.serviceId)
        }

        val selectedLabel = selectedServices.joinToString(", ") { model ->
            model.name.localize(adapter.context)
        }
        // With nothing selected, the label shows a dash.
        servicesView.text = when {
            selectedLabel.isNotEmpty() -> selectedLabel
            else -> "-"
        }

        // For example, charges of 50 and 30 sum to 80, shown with a sign. A total of zero or less
        // leaves the label blank.
        val amount = selectedServices.map { it.pricing.charge }.sum()
        totalView.text = when {
            amount > 0 -> amount.formatSignedHkd()
            else -> ""
        }
    }
}

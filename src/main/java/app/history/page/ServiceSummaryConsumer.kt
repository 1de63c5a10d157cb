/*
 * Updates one service group row from the list of selected service ids. It keeps the group's
 * services whose id is in that list, then shows their localized names joined by commas and the sum
 * of their charges. The adapter passes its value label as the title view here.
 */
package app.history.page

import android.widget.TextView
import app.ui.widget.formatSignedHkd
import com.teldavex.vanclientv1.model.ServiceGroupModel
import io.reactivex.functions.Consumer

class ServiceSummaryConsumer(
    private val adapter: ServiceGroupAdapter,
    private val group: ServiceGroupModel,
    private val title: TextView,
    private val total: TextView,
) : Consumer<Any> {
    override fun accept(o: Any) {
        (o as List<*>).run {
            val filter = group.services.filter {
                contains(it.serviceId)
            }
            val name = filter.joinToString(", ") {
                it.name.localize(adapter.context)
            }
            title.text = name
            val price = filter.map { it.pricing.charge }.sum()
            // For example, charges of 50 and 30 sum to 80, which is shown signed. A sum of zero or
            // less shows nothing.
            total.text = if (price > 0) "${price.formatSignedHkd()}" else ""
        }
    }
}

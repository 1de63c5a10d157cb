/*
 * Shows the localized name of the first selected service and hides the label when the list is
 * empty.
 */
package app.order.other.fragment

import android.view.View
import android.widget.TextView

import app.order.SelectService

import io.reactivex.functions.Consumer

class SelectedServiceConsumer(
    private val adapter: ServiceGroupAdapter,
    private val tv: TextView
) :
    Consumer<Any> {
    override fun accept(it: Any) {
        // Input that is not a List throws ClassCastException.
        it as List<*>
        val first = it.firstOrNull() as SelectService?
        if (first == null) {
            tv.visibility = View.GONE
        } else {
            tv.text = first.service.name.localize(adapter.context)
            tv.visibility = View.VISIBLE
        }
    }
}

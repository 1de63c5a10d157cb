/*
 * Shows the size of an emitted collection, for example "3", and hides the view when the collection
 * is empty.
 */
package app.order.other.fragment

import android.view.View
import android.widget.TextView

import io.reactivex.functions.Consumer

class SelectedCountConsumer(private val tv: TextView) : Consumer<Any> {
  override fun accept(t: Any) {
    t as Collection<*>
    tv.text = t.size.toString()
    tv.visibility = if (t.size > 0) View.VISIBLE else View.GONE
  }
}

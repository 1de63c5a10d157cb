/*
 * Writes each emitted string into the address label of the row held by the given view holder.
 */
package app.order.contact

import android.widget.TextView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import io.reactivex.functions.Consumer

class AddressTextConsumer(private val holder: DisposableViewHolder) : Consumer<String> {
    override fun accept(t: String) {
        holder.getView<TextView>(R.id.lblAddress).text = t
    }
}

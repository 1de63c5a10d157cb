/*
 * Writes each received value into the bound row's lblName label; values must be Strings, because
 * accept casts them.
 */
package app.route.location

import android.widget.TextView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import io.reactivex.functions.Consumer

class NameTextConsumer(val holder: DisposableViewHolder): Consumer<Any>  {
    override fun accept(name: Any) {
        holder.getView<TextView>(R.id.lblName).text = (name as String)
    }
}

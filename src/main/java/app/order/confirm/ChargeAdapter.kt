/*
 * Binds each Charge row by writing its resolved name and state price directly into two labels,
 * with no stream subscription.
 */
package app.order.confirm

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.Charge

internal class ChargeAdapter(layoutResId: Int) : BaseQuickAdapter<Charge, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: Charge) {
        val lblValue = holder.getView<TextView>(R.id.lblValue)
        val lblPrice = holder.getView<TextView>(R.id.lblPrice)

        lblValue.text = item.resolveName()
        lblPrice.text = item.statePrice
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Clears the holder's subscription bag so a reused view keeps nothing from its previous
        // item.
        holder.bag.clear()
    }
}

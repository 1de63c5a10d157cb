/*
 * Fills one row per StateRequest by copying its title, subtitle and price into three text views of
 * the given item layout, and clears the holder's bag whenever a row is recycled.
 */
package app.ui.order.state

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.StateRequest

class RequestAdapter (
    itemLayoutId: Int
) : BaseQuickAdapter<StateRequest, DisposableViewHolder>(
    itemLayoutId
) {
    override fun convert(holder: DisposableViewHolder, item: StateRequest) {
        // item layout:
        val lblTitle = holder.getView<TextView>(R.id.lblTitle)
        val lblSubtitle = holder.getView<TextView>(R.id.lblSubtitle)
        val lblPrice = holder.getView<TextView>(R.id.lblPrice)

        lblTitle.text = item.stateTitle
        lblSubtitle.text = item.stateSubtitle
        lblPrice.text = item.statePrice
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Runs after the base handling, so whatever the bag collected for the previous item is
        // dropped before the row is reused.
        holder.bag.clear()
    }
}

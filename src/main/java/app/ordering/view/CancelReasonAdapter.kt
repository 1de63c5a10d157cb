/*
 * Binds each cancel reason to a row with a select button and a title. A tap on a row pushes its
 * reason into the shared relay, and every bound row watches that relay to set its button's
 * selected state. Subscriptions go into the holder's bag and are cleared on recycle, so a reused
 * view stops serving its old item.
 */
package app.ordering.view

import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.CustomerOrderCancelReason
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay

class CancelReasonAdapter constructor(
    layoutResId:Int,
    private val selectedRelay: BehaviorRelay<CustomerOrderCancelReason>
) : BaseQuickAdapter<CustomerOrderCancelReason, DisposableViewHolder>(layoutResId) {
    override fun convert(helper: DisposableViewHolder, item: CustomerOrderCancelReason) {
        val select = helper.getView<ImageButton>(R.id.btnSelect)
        val label = helper.getView<TextView>(R.id.lblTitle)
        helper.itemView.clicks().map(ReasonClickMapper(item)).subscribe(selectedRelay).also { helper.bag.add(it) }
        // BehaviorRelay replays the current choice, so a rebound row shows its selection at once.
        selectedRelay.map(ReasonMatchMapper(item))
            .subscribe(BooleanSetterConsumer(select::setSelected))
            .also { helper.bag.add(it) }

        label.text = item.localizedName(context)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Without this, a recycled view would keep pushing and reflecting its previous reason.
        holder.bag.clear()
    }

}

/*
 * Fills each contact row from a DistrictSearchPresenter by subscribing its address, name and phone
 * streams to three labels. Each subscription goes into the holder's bag, which onViewRecycled
 * clears.
 */
package app.order.confirm

import android.widget.TextView
import app.order.DistrictSearchPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder

internal class ContactAdapter(layoutResId: Int): BaseQuickAdapter<DistrictSearchPresenter, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: DistrictSearchPresenter) {
        val lblLocation = holder.getView<TextView>(R.id.lblLocation)
        val lblNameValue = holder.getView<TextView>(R.id.lblNameValue)
        val lblPhoneValue = holder.getView<TextView>(R.id.lblPhoneValue)

        // These subscriptions keep pushing updates. Without clearing the bag, a reused row could
        // also show values from the item it held before.
        item.output.address.subscribe (lblLocation::setText).let(holder.bag::add)
        item.output.name.subscribe (lblNameValue::setText).let(holder.bag::add)
        item.output.phone.subscribe (lblPhoneValue::setText).let(holder.bag::add)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }
}

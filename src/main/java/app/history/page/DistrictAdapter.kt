/*
 * Binds each OrderDistrict row to three labels: address, recipient and contact. Recycling clears
 * the holder's disposable bag, as the other list adapters here do.
 */
package app.history.page

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.OrderDistrict

class DistrictAdapter(layoutResId: Int) : BaseQuickAdapter<OrderDistrict, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: OrderDistrict) {
        val lblLocation = holder.getView<TextView>(R.id.lblLocation)
        val lblName = holder.getView<TextView>(R.id.lblNameValue)
        val lblPhone = holder.getView<TextView>(R.id.lblPhoneValue)
        lblLocation.text = item.address
        lblName.text = item.recipient
        lblPhone.text = item.contact
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Disposes anything added to the holder's bag, so no subscription outlives the row it was
        // bound to.
        holder.bag.clear()
    }
}

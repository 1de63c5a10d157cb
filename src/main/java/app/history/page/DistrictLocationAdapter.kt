/*
 * List adapter that shows only the address of each OrderDistrict. On recycling it clears the
 * holder's bag, the same as the fuller district adapter.
 */
package app.history.page

import android.widget.TextView
import app.order.OrderDetailViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.OrderDistrict

class DistrictLocationAdapter(layoutResId: Int, vm: OrderDetailViewModel) :
    BaseQuickAdapter<OrderDistrict, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: OrderDistrict) {
        val lblLocation = holder.getView<TextView>(R.id.lblLocation)
        lblLocation.text = item.address
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Clearing here keeps no disposable tied to a row after it leaves the screen.
        holder.bag.clear()
    }
}

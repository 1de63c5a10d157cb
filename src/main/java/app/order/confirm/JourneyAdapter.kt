/*
 * Lists journey stops, binding each presenter's address stream to its row's location label. Only
 * the row at adapter position 0 also subscribes to the view model's journey charge, which
 * ChargePriceMapper turns into an HKD price. All subscriptions go into the holder's bag and are
 * cleared on recycle.
 */
package app.order.confirm

import android.widget.TextView
import androidx.core.view.isVisible
import app.order.BookingViewModel
import app.order.DistrictSearchPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder

internal class JourneyAdapter(layoutResId: Int, private val viewModel: BookingViewModel): BaseQuickAdapter<DistrictSearchPresenter, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: DistrictSearchPresenter) {
        val lblLocation = holder.getView<TextView>(R.id.lblLocation)
        val lblLocationPrice = holder.getView<TextView>(R.id.lblLocationPrice)
        // Only the first row shows the journey price
        lblLocationPrice.isVisible = holder.adapterPosition == 0

        // Rows past the first get no price subscription, so they hold only the address stream.
        if (holder.adapterPosition == 0) {
            viewModel.output.journey.map (ChargePriceMapper).subscribe(lblLocationPrice::setText).let(holder.bag::add)
        }

        item.output.address.subscribe(lblLocation::setText).let(holder.bag::add)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }
}

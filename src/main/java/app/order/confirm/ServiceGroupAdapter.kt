/*
 * Shows one row per service group, titled with the group's localized name. Each row subscribes to
 * the view model's order stream through MapService.applySchedulers. An OrderSummaryConsumer bound
 * to that row's value and price labels handles each update. The subscription stays in the holder's
 * bag until recycling clears it.
 */
package app.order.confirm

import android.widget.TextView
import app.order.BookingViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.ServiceGroupModel

internal class ServiceGroupAdapter(layoutResId: Int, private val viewModel: BookingViewModel): BaseQuickAdapter<ServiceGroupModel, DisposableViewHolder>(layoutResId) {
    override fun convert(holder: DisposableViewHolder, item: ServiceGroupModel) {
        val lblTitle = holder.getView<TextView>(R.id.lblTitle)
        val lblValue = holder.getView<TextView>(R.id.lblValue)
        val lblPrice = holder.getView<TextView>(R.id.lblPrice)

        lblTitle.text = item.name.localize(context)

        MapService.applySchedulers(viewModel.output.order)
            .subscribe(OrderSummaryConsumer(this, item, lblValue, lblPrice))
            .let(holder.bag::add)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }
}

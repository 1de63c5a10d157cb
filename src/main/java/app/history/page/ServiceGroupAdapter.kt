package app.history.page

import android.widget.TextView
import app.order.OrderDetailViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.ServiceGroupModel
import io.reactivex.rxkotlin.addTo

class ServiceGroupAdapter(layoutResId: Int, private val viewModel: OrderDetailViewModel) :
    BaseQuickAdapter<ServiceGroupModel, DisposableViewHolder>(layoutResId) {


    /**
     * Each bind subscribes to the selected services and adds the subscription to the holder's bag,
     * so the row updates while it is bound; a rebind first drops the previous group's subscription.
     */
    override fun convert(holder: DisposableViewHolder, item: ServiceGroupModel) {
        holder.bag.clear()

        val title = holder.getView<TextView>(R.id.lblTitle)
        val value = holder.getView<TextView>(R.id.lblValue)
        val total = holder.getView<TextView>(R.id.lblPrice)

        title.text = item.name.localize(context)

        /*find services ids in the group which is in the service ids list */
        viewModel.output.services.observeOnMain().subscribe(
            ServiceSummaryConsumer(
                this, item, value, total
            )
        ).addTo(holder.bag)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Without this, a recycled row would keep getting updates for its old group and overwrite
        // the new one.
        holder.bag.clear()
    }
}

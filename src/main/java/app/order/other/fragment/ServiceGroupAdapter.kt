/*
 * Binds each service group row: the localized group name, plus a live summary fed by the group
 * view model's selectedService stream. Multiple and None groups show a count of selected services.
 * Single groups show the chosen service's name. Subscriptions go into the holder's bag and are
 * cleared on recycle, so a reused row stops receiving updates from its previous group.
 */
package app.order.other.fragment

import android.view.View
import android.widget.TextView

import app.order.SelectServiceViewModel
import com.teldavex.vanclientv1.model.ServiceSelectionType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder

import io.reactivex.rxkotlin.addTo

class ServiceGroupAdapter(layoutId: Int) :
  BaseQuickAdapter<SelectServiceViewModel, DisposableViewHolder>(layoutId) {

  override fun convert(holder: DisposableViewHolder, item: SelectServiceViewModel) {
    val titleView = holder.getView<TextView>(R.id.lblTitle)
    val countView = holder.getView<TextView>(R.id.lblCount)
    val selectedView = holder.getView<TextView>(R.id.lblSelected)

    titleView.text = item.group.name.localize(context)
    // Both views start hidden; only the one matching the selection type is subscribed and may be
    // shown.
    selectedView.visibility = View.GONE
    countView.visibility = View.GONE

    when (item.group.selectionType) {
      ServiceSelectionType.Multiple, ServiceSelectionType.None -> {
        item.output.selectedService.subscribe(SelectedCountConsumer(countView))
          .addTo(holder.bag)
      }
      ServiceSelectionType.Single -> {
        item.output.selectedService.subscribe(
          SelectedServiceConsumer(
            this,
            selectedView
          )
        )
          .addTo(holder.bag)
      }

    }
  }

  override fun onViewRecycled(holder: DisposableViewHolder) {
    super.onViewRecycled(holder)
    holder.bag.clear()
  }
}

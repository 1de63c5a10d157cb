/*
 * Binds one selectable option row. It looks up the option's road in the cached road list to show
 * the road's name and the fee for the row's vehicle type, and mirrors the option's tempSelected
 * relay onto the button. A click on the button or anywhere on the row runs OptionSelectConsumer,
 * which updates the relay of every option in the route. Each row then redraws through its own
 * subscription. These subscriptions live in the holder's bag and are cleared when the view is
 * recycled.
 */
package app.route.location

import android.widget.ImageButton
import android.widget.TextView
import app.data.RevisionCache
import app.ui.widget.formatSignedHkd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.RouteModel
import com.teldavex.vanclientv1.model.RouteOptionModel
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.core.KoinComponent

class RouteOptionAdapter(
  layoutId: Int
) : BaseQuickAdapter<Triple<RouteModel, RouteOptionModel, VehicleType>, DisposableViewHolder>(layoutId), KoinComponent {
  /**
   * Resolved from Koin on first use; the NONE mode relies on binding happening only on the main
   * thread.
   */
  private val cacheManager: RevisionCache by lazy(LazyThreadSafetyMode.NONE) {
    getKoin().get<RevisionCache>()
  }

  override fun convert(holder: DisposableViewHolder, item: Triple<RouteModel, RouteOptionModel, VehicleType>) {
    val btnSelect: ImageButton = holder.getView(R.id.btnSelect)
    val lblTitle: TextView = holder.getView(R.id.lblTitle)
    val lblPrice: TextView = holder.getView(R.id.lblPrice)

    val data = item.second
    val roads = cacheManager.roadsRelay.value

    // Deprecated roads are skipped. A null cache or no matching road leaves both the title and the
    // price empty.
    val road = roads?.find { r ->
      r.roadId == data.roadId && !r.deprecated
    }
    lblTitle.text = road?.name?.localize(context)
    // The fee is chosen by the row's vehicle type, so the same road shows a different price for
    // Van than for another type.
    val fee = road?.fees?.find { r ->
      r.type == item.third
    }
    lblPrice.text = fee?.fee?.formatSignedHkd()
    // Each selection change pushed by OptionSelectConsumer redraws this button.
    data.tempSelected
      .subscribe { selected -> btnSelect.isSelected = selected }
      .addTo(holder.bag)
    // Both the button and the whole row select this option.
    Observable.merge(btnSelect.clicks(), holder.itemView.clicks())
      .subscribe(OptionSelectConsumer(item))
      .addTo(holder.bag)
  }

  /**
   * Disposing here stops a recycled row from reacting to its previous option's relay or clicks.
   */
  override fun onViewRecycled(holder: DisposableViewHolder) {
    super.onViewRecycled(holder)
    holder.bag.clear()
  }
}

/*
 * Binds one route row. The title comes from the group's pickup and dropoff districts, the subtitle
 * from the route name, and a nested list shows the route's options through RouteOptionAdapter.
 * Each option row gets its route and the vehicle type, so it can look up its own price and clear
 * its sibling options on selection. Each holder owns a disposable bag, which is cleared when the
 * row is recycled.
 */
package app.route.location

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.DividerDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.RouteModel
import com.teldavex.vanclientv1.model.VehicleType

class RouteGroupAdapter(
  layoutId: Int
) : BaseQuickAdapter<Triple<EnquiryRouteModel, RouteModel, VehicleType>, DisposableViewHolder>(layoutId) {

  override fun convert(holder: DisposableViewHolder, item: Triple<EnquiryRouteModel, RouteModel, VehicleType>) {
    // A new option adapter is created on every bind and replaces whatever the recycled nested list
    // held before.
    val routeAdapter = RouteOptionAdapter(R.layout.item_radio)
    val rv: RecyclerView = holder.getView(R.id.rv)
    val lblTitle: TextView = holder.getView(R.id.lblTitle)
    val lblSubtitle: TextView = holder.getView(R.id.lblSubtitle)

    rv.adapter = routeAdapter
    rv.layoutManager = LinearLayoutManager(rv.context)
    rv.setHasFixedSize(true)
    rv.isNestedScrollingEnabled = false

    val parent = item.first
    // A missing district gives an empty name, so the title then starts or ends with a bare space.
    val startName = parent.pickupDistrict?.name?.localize(context) ?: ""
    val endName = parent.dropoffDistrict?.name?.localize(context) ?: ""
    val to = context.getString(R.string.location_route_to)
    lblTitle.text = "$startName $to $endName"

    val route = item.second
    lblSubtitle.text = route.name.localize(context)

    // Recycled holders keep their decorations, so the divider is added only on the first bind;
    // otherwise dividers would stack up.
    if (rv.itemDecorationCount == 0) {
      val divider = context.getDrawable(R.drawable.bg_seperator)!!
      rv.addItemDecoration(DividerDecoration(divider))
    }
    // Each option row carries its parent route, which OptionSelectConsumer uses to clear the
    // sibling options.
    val list = route.options.map { Triple(item.second, it, item.third) }
    routeAdapter.setList(list)
  }

  /**
   * Clearing the bag disposes the subscriptions tied to this holder before the holder is rebound.
   */
  override fun onViewRecycled(holder: DisposableViewHolder) {
    super.onViewRecycled(holder)
    holder.bag.clear()
  }
}

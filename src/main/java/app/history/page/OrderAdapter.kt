/*
 * Paged list of client orders. Each row shows the order number, route, status, booking time and
 * fare, plus a small map of the order's district markers. The map cannot be touched and is zoomed
 * to fit the markers. Each row's MapView is started once when its holder is created, and every
 * bind then redraws the markers on that map.
 */
package app.history.page

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.widget.formatHkd
import app.ui.widget.formatTimeOrImmediate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.google.android.gms.maps.MapView

class OrderAdapter(i: Int, fragment: Fragment) : BaseQuickAdapter<ClientOrderModel, DisposableViewHolder>(i), LoadMoreModule {

    override fun convert(holder: DisposableViewHolder, item: ClientOrderModel) {
        val lblOrderNo = holder.getView<TextView>(R.id.lblOrderNo)
        val lblDistrict = holder.getView<TextView>(R.id.lblDistrict)
        val lblStatus = holder.getView<TextView>(R.id.lblStatus)
        val mapView = holder.getView<MapView>(R.id.mapView)
        val lblDateTime = holder.getView<TextView>(R.id.lblDateTime)
        val lblFare = holder.getView<TextView>(R.id.lblAmount)
        val orderNo = context.getString(R.string.ordering_order)
        // For example, the prefix label and orderId 42 give the prefix followed by " 42".
        lblOrderNo.text = String.format("%s %d", orderNo, item.orderId)
        lblDistrict.text = item.routeLabel
        val status = item.status
        // A null status leaves an empty label and a null background.
        lblStatus.text = status?.localizedName(context) ?: ""
        lblStatus.background = status?.color
        lblDateTime.text = item.bookingDate.formatTimeOrImmediate(context)
        lblFare.text = item.amount.formatHkd()
        mapView.isClickable = false
        // The map is reused across items, so the previous item's markers are cleared before new
        // ones are added.
        mapView.getMapAsync {
            it.clear()
            val markers = MapService.addDistrictMarkers(it, item.districts, context, false)
            MapService.zoomToFit(it, markers)
            // Gestures are off, so the map stays fixed at the fitted zoom.
            it.uiSettings.setAllGesturesEnabled(false)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: DisposableViewHolder, positions: Int) {
        super.onItemViewHolderCreated(viewHolder, positions)
        // a MapView inside a list item has to be started by hand
        val view = viewHolder.getView<MapView>(R.id.mapView)
        // This runs once per holder, not per bind, so rebound rows reuse the already started map.
        // There is no saved state to restore, hence null.
        view.onCreate(null)
        view.onResume()
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }
}

/*
 * Draws a fixed preview of one order on a Google map once the map is ready. It clears the map,
 * applies the shared setup, adds markers for the order's districts, zooms to fit them, and then
 * turns off gestures and clicks.
 */
package app.history.page

import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class MapReadyCallback(
  private val mapFragment: SupportMapFragment,
  private val clientOrder: ClientOrderModel
) : OnMapReadyCallback {
  override fun onMapReady(map: GoogleMap) {
    map.run {
      clear()
      MapService.setupMap(this)
      // When the fragment is detached and has no context, the markers and the zoom are skipped,
      // but gestures are still turned off.
      mapFragment.context?.let { context ->
        MapService.zoomToFit(
            this,
            MapService.addDistrictMarkers(
                this,
                clientOrder
                    .districts,
                context,
                false)
        )
      }
      // Disable all gestures.
      uiSettings.setAllGesturesEnabled(false)
      mapFragment.fragmentManager!!.findFragmentById(R.id.mapView)!!.view?.isClickable = false
    }
  }
}

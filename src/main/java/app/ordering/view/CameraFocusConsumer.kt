/*
 * Animates the fragment's map camera to each received coordinate; if the fragment has no map,
 * nothing happens.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.CoordinateModel
import com.google.android.gms.maps.CameraUpdateFactory
import io.reactivex.functions.Consumer

class CameraFocusConsumer(
    private val fragment: OrderingFragment
) : Consumer<CoordinateModel> {

    override fun accept(vanCoordinateModel: CoordinateModel) {
        // Zoom 17 is fixed, so each focus resets the zoom as well as the centre.
        this.fragment.map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                vanCoordinateModel.toLatLng(),
                17F
            )
        )
    }
}

/*
 * Turns an Android Location into the result of MapService.fromLocation, typed as Any for
 * downstream operators.
 */
package app.route.location

import android.location.Location
import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Function

object LocationToMapRequest : Function<Location, Any> {
  override fun apply(t: Location): Any {
    return MapService.fromLocation(t)
  }
}

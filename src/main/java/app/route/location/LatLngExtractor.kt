/*
 * Keeps the LatLng from a pair and drops the first element, for use in an RxJava map.
 */
package app.route.location

import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Function

object LatLngExtractor : Function<Pair<Any, LatLng>, LatLng> {
  override fun apply(t: Pair<Any, LatLng>): LatLng {
    return t.second
  }
}

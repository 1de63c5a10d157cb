/*
 * Acts like a radio group when a click arrives: the clicked option is marked selected in its route
 * and every other option is cleared.
 */
package app.route.location

import com.teldavex.vanclientv1.model.RouteModel
import com.teldavex.vanclientv1.model.RouteOptionModel
import com.teldavex.vanclientv1.model.VehicleType
import io.reactivex.functions.Consumer

class OptionSelectConsumer(
  private val item: Triple<RouteModel, RouteOptionModel, VehicleType>
) : Consumer<Unit> {
  override fun accept(t: Unit) {
    val parent = item.first
    val option = item.second
    // Options are matched by roadId, so any options sharing the chosen roadId are all marked
    // selected.
    parent.options.forEach { opt ->
      opt.tempSelected.accept(opt.roadId == option.roadId)
    }
  }
}

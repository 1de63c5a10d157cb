/*
 * Flattens enquiry groups into one list with a row per route, and tags each row with its group and
 * the current vehicle type for the route adapter.
 */
package app.route.location

import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.RouteModel
import com.teldavex.vanclientv1.model.VehicleType
import io.reactivex.functions.Function

object RouteFlattener : Function<Pair<List<EnquiryRouteModel>, VehicleType>, List<Triple<EnquiryRouteModel, RouteModel, VehicleType>>> {
  override fun apply(t: Pair<List<EnquiryRouteModel>, VehicleType>): List<Triple<EnquiryRouteModel, RouteModel, VehicleType>> {
    val (groups, vehicleType) = t
    val list = mutableListOf<Triple<EnquiryRouteModel, RouteModel, VehicleType>>()
    // Order is kept: groups in input order, then routes within each group. For example, groups
    // with 2 and 3 routes give 5 triples, and an empty group adds none.
    groups.forEach { group ->
      val items = group.routes.map { route ->
        Triple(group, route, vehicleType)
      }
      list.addAll(items)
    }
    return list
  }
}

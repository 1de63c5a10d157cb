/*
 * Overwrites each incoming route's pickup and dropoff districts with the values the two
 * presenters' confirmedDistrict hold at that moment, changing the route in place.
 */
package app.order

import com.teldavex.vanclientv1.model.EnquiryRouteModel
import io.reactivex.functions.Consumer

class EnquiryRouteBinder(
        private val pickup: DistrictSearchPresenter,
        private val dropoff: DistrictSearchPresenter):
        Consumer<EnquiryRouteModel> {
    override fun accept(route: EnquiryRouteModel) {
        route.pickupDistrict = pickup.confirmedDistrict.value

        route.dropoffDistrict = dropoff.confirmedDistrict.value
    }
}

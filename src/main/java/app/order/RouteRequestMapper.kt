/*
 * Turns a pair of origin and destination search presenters into a route enquiry, using the editor
 * view model's vehicle type and client service.
 */
package app.order

import com.teldavex.vanclientv1.api.asApiCall
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.EnquiryRouteRequest
import io.reactivex.Single
import io.reactivex.functions.Function

class RouteRequestMapper(private val source: RouteEditorViewModel):
    Function<Pair<DistrictSearchPresenter, DistrictSearchPresenter>, Single<EnquiryRouteModel>> {

    override fun apply(pair: Pair<DistrictSearchPresenter, DistrictSearchPresenter>): Single<EnquiryRouteModel> {
        val orderFrom: DistrictSearchPresenter = pair.first
        val orderTo: DistrictSearchPresenter = pair.second

        // The confirmed districts are read when apply runs. A side with no confirmed district
        // sends id 0, and the booking date is always 0.
        val routeRequest = EnquiryRouteRequest(
            origin = orderFrom.confirmedDistrict.value?.districtId ?: 0,
            destination = orderTo.confirmedDistrict.value?.districtId ?: 0,
            vehicleType = source.vehicleType,
            bookingDate = 0
        )

        // On success, EnquiryRouteBinder receives both presenters before the result passes on.
        return source.clientService.enquiryRoute(routeRequest)
            .asApiCall()
            .doOnSuccess(EnquiryRouteBinder(orderFrom, orderTo))

    }

}

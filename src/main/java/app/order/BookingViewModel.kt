/*
 * Holds the state of a booking form in Rx relays and turns user inputs into a draft order, live
 * price enquiries and order creation. In observe, each BookingInput subtype is routed to its own
 * relay. Several pipelines copy those values into the one OrderRequest held in order, setting its
 * fields in place and emitting it again. Changes to stops, services, counts, tips, coupon or
 * referral are merged, debounced and sent as a price enquiry, and its reply feeds the amount,
 * journey, other and statePrices streams. CreateOrder submits the latest draft, alerts on failure,
 * and on success reloads the order and records a tracking event.
 */
package app.order

import android.content.Context
import app.base.viewmodel.BaseViewModel
import app.data.AlertStore
import app.data.AlertStore.AlertAction
import app.ui.widget.formatHkd
import app.ui.widget.formatTimestamp
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.ClientEnquiryPriceFailReason
import com.teldavex.vanclientv1.model.ClientOrderFailReason
import com.teldavex.vanclientv1.model.EnquiryPriceModel
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.OrderChargeItem
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.ServiceModel
import com.teldavex.vanclientv1.model.StateRequest
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BookingViewModel(private val clientService: ClientService, private val alertManager: AlertStore, private val context: Context) : BaseViewModel<BookingViewModel.BookingInput, BookingViewModel.BookingOutput>() {

    /**
     * Each subtype is matched by a safe cast in observe and forwarded to one relay or one set of
     * order fields. CreateOrder carries no data and only triggers submission.
     */
    sealed class BookingInput { 
        object CreateOrder : BookingInput()
        /**
         * Vehicle type and booking date are set together, but they are read only when stops and
         * routes next produce a draft. They never trigger a draft or an enquiry on their own.
         */
        data class SelectedType(val type: VehicleType, val bookingDate: Long) : BookingInput()
        data class Location(val location: List<DistrictSearchPresenter>) : BookingInput()
        data class Route(val route: List<EnquiryRouteModel>) : BookingInput()
        data class Services(val service: List<ServiceModel>) : BookingInput()
        data class CanNavigate(val canNavigate: Boolean) : BookingInput()
        data class HourlyCount(val count: Int) : BookingInput()
        data class PersonCount(val count: Int) : BookingInput()
        data class Tips(val tip: Int) : BookingInput()
        data class CustomerInfo(val name: String, val contact: String) : BookingInput()
        data class Coupon(val code: String) : BookingInput()
        data class Referral(val referral: String) : BookingInput()
        data class Remark(val remark: String) : BookingInput()
    }

    /**
     * Streams handed to the view. remark and invalidTime are plain constructor parameters, not
     * properties, so only the val entries can be read from it.
     */
    class BookingOutput(
        val amount: Observable<String>,
        val route: Observable<List<EnquiryRouteModel>>,
        val canNavigate: Observable<Boolean>,
        val location: Observable<List<DistrictSearchPresenter>>,
        remark: Observable<String>,
        val statePrices: Observable<List<StateRequest>>,
        val createdOrder: Observable<Int>,
        invalidTime: Observable<Unit>,
        val order: Observable<OrderRequest>,
        val journey: Observable<Charge>,
        val other: Observable<List<Charge>>,
        val coupon: Observable<String>,
        val referral: Observable<String>
    )

    //state
    private val enquiryPrice = BehaviorRelay.createDefault<EnquiryPriceModel>(EnquiryPriceModel())
    /**
     * Shared draft order. The remark, customer, stop, detail and credit pipelines each take its
     * current value, set fields on that same instance and accept it again. Enquiry and creation
     * both read it through withLatestFrom.
     */
    val order = BehaviorRelay.createDefault<OrderRequest>(OrderRequest())
    /**
     * Receives the id of each order that was created and then reloaded. It has no default, so
     * subscribers see nothing until the first success.
     */
    private val createdOrder = BehaviorRelay.create<Int>()
    private val services = BehaviorRelay.createDefault<List<ServiceModel>>(listOf())
    private val bookingDate = BehaviorRelay.createDefault<Long>(0)
    val vehicleType = BehaviorRelay.createDefault<VehicleType>(VehicleType.Van)
    val route = BehaviorRelay.createDefault<List<EnquiryRouteModel>>(listOf())
    val location = BehaviorRelay.createDefault<List<DistrictSearchPresenter>>(listOf())
    private val remark = BehaviorRelay.createDefault<String>("")
    private val statePrices = BehaviorRelay.createDefault<List<StateRequest>>(listOf())
    private val coupon = BehaviorRelay.createDefault<String>("")
    private val referral = BehaviorRelay.createDefault<String>("")
    /**
     * These publish relays have no initial value. The details combination emits nothing until both
     * personCount and hourlyCount have received a value, and the credit combination waits in the
     * same way for tips.
     */
    private val personCount = PublishRelay.create<Int>()
    private val hourlyCount = PublishRelay.create<Int>()
    private val tips = PublishRelay.create<Int>()
    private val invalidTime = PublishRelay.create<Unit>()
    /**
     * Set to true by each successful enquiry or creation reply and to false by each failed one. It
     * can also be set directly through the CanNavigate input.
     */
    private val canNavigate = BehaviorRelay.createDefault<Boolean>(false)

    private val amount = Observables.combineLatest(enquiryPrice.observeOnMain(), services)
            .map { value ->
                return@map if (value.first.amount == 0){
                    "--"
                } else {
                    // An amount of 0 shows "--". Otherwise, if any selected service's pricing is
                    // marked quote, the state_quote text is appended. For example, 350 with one
                    // quoted service shows the formatted 350, then " + ", then that text.
                    val stateQuote = value.second.map { it.pricing.quote }
                    if (stateQuote.contains(true)){
                        value.first.amount.formatHkd() + " + " + context.resources.getString(R.string.state_quote)
                    } else {
                        value.first.amount.formatHkd()
                    }
                }
            }

    /**
     * Built on first access. journey keeps the charge picked from each enquiry reply only when it
     * passes JourneyChargeFilter, while other maps each reply with NonJourneyChargeFilter and
     * drops none.
     */
    override val output: BookingOutput by lazy {
        val journey: Observable<Charge> = enquiryPrice.map (JourneyChargeSelector).filter(JourneyChargeFilter)
        val other: Observable<List<Charge>> = enquiryPrice.map (NonJourneyChargeFilter)
        BookingOutput(
                amount,
                route,
                canNavigate,
                location,
                remark,
                statePrices,
                createdOrder,
                invalidTime,
                order,
                journey,
                other,
                coupon,
                referral
        )
    }

    /**
     * Each subscription is registered with autoClear, and every input is moved to the io scheduler
     * before it reaches its relay or the order.
     */
    override fun observe(input: PublishRelay<BookingInput>) {
        input.mapNotNull { it as? BookingInput.Services }.observeOn(Schedulers.io()).map { it.service }.subscribe(services).autoClear()
        input.mapNotNull { it as? BookingInput.Location }.observeOn(Schedulers.io()).map { it.location }.subscribe(location).autoClear()
        input.mapNotNull { it as? BookingInput.Route }.observeOn(Schedulers.io()).map { it.route }.subscribe(route).autoClear()
        input.mapNotNull { it as? BookingInput.HourlyCount }.observeOn(Schedulers.io()).map { it.count }.subscribe(hourlyCount).autoClear()
        input.mapNotNull { it as? BookingInput.PersonCount }.observeOn(Schedulers.io()).map { it.count }.subscribe(personCount).autoClear()
        input.mapNotNull { it as? BookingInput.Tips }.observeOn(Schedulers.io()).map { it.tip }.subscribe(tips).autoClear()
        input.mapNotNull { it as? BookingInput.Referral }.observeOn(Schedulers.io()).map { it.referral }.subscribe(referral).autoClear()
        input.mapNotNull { it as? BookingInput.Coupon }.observeOn(Schedulers.io()).map { it.code }.subscribe(coupon).autoClear()
        // A remark is kept in its own relay and also written into the draft as driverRemark. The
        // next submission carries it, even though a remark never causes a new price enquiry.
        input.mapNotNull { it as? BookingInput.Remark }.observeOn(Schedulers.io()).map { it.remark }
                .subscribe { remarkText ->
                    remark.accept(remarkText)
                    order.value?.let {
                        it.driverRemark = remarkText
                        order.accept(it)
                    }
                }
                .autoClear()
        input.mapNotNull { it as? BookingInput.SelectedType }
                .observeOn(Schedulers.io())
                .subscribe {
                    vehicleType.accept(it.type)
                    bookingDate.accept(it.bookingDate)
                }
                .autoClear()
        // Name and contact go straight into the draft order and, like the remark, do not cause a
        // price enquiry.
        input.mapNotNull { it as? BookingInput.CustomerInfo }
                .observeOn(Schedulers.io())
                .subscribe { info ->
                    order.value?.let {
                        it.customerName = info.name
                        it.customerPhoneNumber = info.contact
                        order.accept(it)
                    }
                }
                .autoClear()
        input.mapNotNull { it as? BookingInput.CanNavigate }.observeOn(Schedulers.io()).map { it.canNavigate }.subscribe(canNavigate).autoClear()

        // Submits whatever the draft holds when CreateOrder arrives. A CreateOrder sent before any
        // other input submits the default OrderRequest.
        val createdOrder = input.mapNotNull { it as? BookingInput.CreateOrder }
                .observeOn(Schedulers.io())
                .withLatestFrom(order)
                .map { it.second }
                .flatMapSingle {
                    //show loading until the request completes
                    loadingState.accept(true)
                    // Because of flatMapSingle, a second CreateOrder sent before the first reply
                    // starts another request alongside it.
                    clientService.createOrder(it).doFinally(ClearLoadingAction(this)).applySchedulers()
                }
                .doOnNext {
                    // On failure the server message is localised, or left empty when absent, and a
                    // coupon rejection replaces it with the invalid_coupon text. The Alert is sent
                    // before the Dismiss action, and navigation is disabled.
                    if (!it.success){
                        var failMessage = it.failMessage?.localize(context) ?: ""
                        if (it.failReason == ClientOrderFailReason.UnusableCouponCode){
                            failMessage = context.getString(R.string.invalid_coupon)
                        }
                        alertManager.inputRelay.accept(AlertAction.Alert(failMessage))
                        alertManager.inputRelay.accept(AlertAction.Dismiss)
                        canNavigate.accept(false)
                    } else {
                        canNavigate.accept(true)
                    }
                }
                .filter { it.success }
                .flatMapSingle {
                    // Only successful replies reach this point. The new order is fetched by id and
                    // mapped with LastOrderMapper, so the tracking below reads the fetched order
                    // rather than the draft.
                    clientService.getOrder(it.orderId.toString()).applySchedulers().map(LastOrderMapper())
                }

        // On the main thread, the new id is published to the createdOrder relay first. Then a
        // create_order event is tracked with the id, the formatted dates, the districts joined by
        // commas through DistrictSelector, and the amount.
        createdOrder.observeOnMain()
                .subscribe({
                    this@BookingViewModel.createdOrder.accept(it.orderId)
                    val properties = HashMap<String, Any>()
                    properties["orderId"] = it.orderId
                    properties["createDate"] = it.createDate.formatTimestamp()
                    properties["bookingDate"] = it.bookingDate.formatTimestamp()
                    properties["point"] = it.districts.joinToString(",", transform = DistrictSelector())
                    properties["amount"] = it.amount
                    Freshchat.trackEvent(context, "create_order", properties)
                }, this::handleError)
                .autoClear()

        // Empty lists, including the relays' defaults, are dropped, so no draft is built until
        // stops and routes exist.
        val location = this.location.filter { it.isNotEmpty() }
        val route = this.route.filter { it.isNotEmpty() }

        // A pair is kept only when there is one route entry per leg, which is one fewer than the
        // number of stops. For example, 3 stops need 2 route entries.
        val option = Observables.combineLatest(location, route) { t1: List<DistrictSearchPresenter>, t2: List<EnquiryRouteModel> ->
            return@combineLatest Pair(t1, t2)
        }
                .filter { it.second.size == it.first.size - 1 }
                .map {
                    // Copies the vehicle type and booking date, falling back to Van and 0, then
                    // rebuilds every stop and road list from scratch.
                    val order = order.value ?: OrderRequest()
                    order.vehicleType = vehicleType.value ?: VehicleType.Van
                    order.bookingDate = bookingDate.value?.toInt() ?: 0
                    val districtIds = ArrayList<Int>()
                    val districtSequences = ArrayList<Int>()
                    val roadIds = ArrayList<Int>()
                    val roadSequences = ArrayList<Int>()
                    val districtLat = ArrayList<Double>()
                    val districtLng = ArrayList<Double>()
                    val districtName = ArrayList<String>()
                    val districtAddress = ArrayList<String>()
                    val districtRecipient = ArrayList<String>()
                    val districtContact = ArrayList<String>()

                    // One counter numbers stops and chosen roads in travel order. For stops A, B
                    // and C, where leg A to B has two selected road options and B to C has none,
                    // districtSequences become 0, 3, 4 and roadSequences become 1, 2.
                    var sequence = 0
                    it.first.forEachIndexed { index, districtSearchPresenter ->
                        districtIds.add(districtSearchPresenter.confirmedDistrict.value?.districtId ?: 0)
                        // Unconfirmed values fall back to 0, 0.0 or an empty string. This gives
                        // every stop list one entry per stop, so the lists stay aligned by index.
                        districtLat.add(districtSearchPresenter.confirmedCoordinate.value?.latitude ?: 0.0)
                        districtLng.add(districtSearchPresenter.confirmedCoordinate.value?.longitude ?: 0.0)
                        districtName.add(districtSearchPresenter.confirmedDistrict.value?.name?.localize(context) ?: "")
                        districtAddress.add(districtSearchPresenter.confirmedAddress.value ?: "")
                        districtRecipient.add(districtSearchPresenter.name.value?:"")
                        districtContact.add(districtSearchPresenter.phone.value?:"")
                        districtSequences.add(sequence++)

                        // The last stop has no leg after it. For the other stops, only options
                        // marked selected inside a route marked selected are added.
                        if (index != it.first.size - 1) {
                            it.second[index].routes.forEach { route ->
                                if (route.selected.value == true) {
                                    route.options.forEach { option ->
                                        if (option.selected.value == true) {
                                            roadIds.add(option.roadId)
                                            roadSequences.add(sequence++)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    order.districtIds = districtIds
                    order.districtSequences = districtSequences
                    order.roadIds = roadIds
                    order.roadSequences = roadSequences
                    order.districtLats = districtLat
                    order.districtLngs = districtLng
                    order.districtNames = districtName
                    order.districtAddresses = districtAddress
                    order.districtRecipients = districtRecipient
                    order.districtContacts = districtContact

                    // Publishes the rebuilt draft and also passes it downstream, where it only
                    // triggers the price enquiry.
                    this@BookingViewModel.order.accept(order)
                    order
                }

        val details = Observables.combineLatest(services, personCount, hourlyCount) { t1: List<ServiceModel>, t2: Int, t3: Int ->
            Triple(t1, t2, t3)
        }
                .map {
                    //after select option
                    val order = this@BookingViewModel.order.value ?: OrderRequest()
                    // Copies the service ids, hourly count and passenger count into the draft. The
                    // block yields Unit because it ends with accept, which is enough to trigger
                    // the merge below.
                    order.serviceIds = it.first.map { it.serviceId }.toList()
                    order.hourly = it.third
                    order.passengers = it.second
                    this@BookingViewModel.order.accept(order)
                }

        val creditAndTips = Observables.combineLatest(tips, coupon, referral) { t1: Int, t2: String, t3: String ->
            Triple(t1, t2, t3)
        }
                .map {
                    //after select option
                    val order = this@BookingViewModel.order.value ?: OrderRequest()
                    order.tips = it.first
                    // An empty coupon or referral is sent as null rather than as an empty value,
                    // and a coupon becomes a one-element list.
                    order.couponCodes = if (it.second.isEmpty()) null else listOf(it.second)
                    order.referral = if (it.third.isEmpty()) null else it.third
                    this@BookingViewModel.order.accept(order)
                }

        // Each change to stops, details or credit restarts a 100 ms wait. A burst of inputs
        // therefore produces a single enquiry, which uses the draft as it stands after the burst.
        Observable.merge(option, details, creditAndTips)
                .debounce(100, TimeUnit.MILLISECONDS)
                .withLatestFrom(this.order)
                .flatMapSingle {
                    //call enquiryPrice
                    clientService.enquiryPrice(it.second).applySchedulers()
                }
                .doOnNext {
                    // Failures are handled the same way as creation failures. The failed reply is
                    // still passed on to enquiryPrice, so the displayed amount and charges follow
                    // it as well.
                    if (!it.success){
                        var failMessage = it.failMessage?.localize(context) ?: ""
                        if (it.failReason == ClientEnquiryPriceFailReason.UnusableCouponCode){
                            failMessage = context.getString(R.string.invalid_coupon)
                        }
                        alertManager.inputRelay.accept(AlertAction.Alert(failMessage))
                        alertManager.inputRelay.accept(AlertAction.Dismiss)
                        canNavigate.accept(false)
                    } else {
                        canNavigate.accept(true)
                    }
                }
                .observeOnMain()
                .subscribe(enquiryPrice::accept, this::handleError)
                .autoClear()

        // Charges of zero value and the Service item are dropped. The remaining charges are joined
        // with the selected services into one list, which is published as statePrices whenever
        // either side changes.
        Observables.combineLatest(enquiryPrice.map { it.charges.filter { it.value != 0 && it.item != OrderChargeItem.Service} }, services)
                .map { it.first + it.second }
                .subscribe(statePrices)
                .autoClear()
    }
}

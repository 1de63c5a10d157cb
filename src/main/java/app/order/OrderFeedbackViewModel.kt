/*
 * Fetches one order by its id, exposes its driver and vehicle to the view, logs an analytics event
 * with the order's details, and posts a driver rating when the view submits one. observe starts
 * two subscriptions, hands both to autoClear, and sends errors from both to handleError. The fetch
 * fills orderSubject, which output maps into the driver and vehicle streams. Submit inputs go to
 * the feedback endpoint, and each reply's success flag goes out through submitSubject.
 */
package app.order

import android.content.Context
import app.base.viewmodel.BaseViewModel
import app.ui.widget.formatTimestamp
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.DriverFeedbackRequest
import com.teldavex.vanclientv1.model.DriverModel
import com.teldavex.vanclientv1.model.VehicleModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class OrderFeedbackViewModel(val orderId: Int) : BaseViewModel<OrderFeedbackViewModel.Input, OrderFeedbackViewModel.Output>() {

    private val clientService: ClientService by inject()
    private val context: Context by inject()


    /**
     * Holds the latest order and replays it to new subscribers, so driver and vehicle observers
     * that attach after the fetch still receive it.
     */
    private val orderSubject = BehaviorRelay.create<ClientOrderModel>()
    /**
     * Keeps no value, so a success flag reaches only the observers subscribed when it arrives.
     */
    private val submitSubject = PublishRelay.create<Boolean>()

    override val output: Output by lazy {
        Output(
            driver = orderSubject.mapNotNull { it.driver }.observeOnMain(),
            vehicle = orderSubject.mapNotNull { it.vehicle }.observeOnMain(),
            didSubmit = submitSubject
        )
    }

    class Output(val driver: Observable<DriverModel>, val vehicle: Observable<VehicleModel>, val didSubmit: Observable<Boolean>)

    sealed class Input {
        data class Submit(val rating: Float, val comment: String?) : Input()
    }

    override fun observe(input: PublishRelay<Input>) {
        // Only the first order in the response list is used.
        autoClear(
            MapService.wrap(orderId)
                .flatMapSingle { clientService.getOrder(orderIds = orderId.toString()).applySchedulers() }
                .mapNotNull { it.firstOrNull() }
                .observeOnMain()
                .subscribe({
                    // Published before tracking, so the view gets the order even if building the
                    // event or calling trackEvent throws.
                    orderSubject.accept(it)
                    val props: HashMap<String, Any> = hashMapOf()
                    props["orderId"] = it.orderId
                    props["createDate"] = it.createDate.formatTimestamp()
                    props["bookingDate"] = it.bookingDate.formatTimestamp()
                    // Addresses of all districts in order, comma-joined; two districts give "A,B".
                    props["point"] = it.districts.joinToString(separator = ",") { it.address }
                    props["amount"] = it.amount
                    Freshchat.trackEvent(context, "order_complete_and_rating", props)
                }, this::handleError)
        )

        // flatMapSingle does not wait for one request to finish before starting the next, so two
        // quick submits send two requests and their results arrive in completion order.
        autoClear(
            input.ofType(Input.Submit::class.java)
                .observeOn(Schedulers.io())
                .flatMapSingle { clientService.createFeedBack(DriverFeedbackRequest(orderId, it.rating, it.comment)).applySchedulers() }
                .subscribe({ submitSubject.accept(it.success) }, this::handleError)
        )
    }


}

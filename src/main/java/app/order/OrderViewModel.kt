/*
 * Keeps the current client order and polls tracking and fulfillment for it while its status
 * allows. Fetch inputs load an order into orderRelay. Each new order restarts two polling chains
 * through OrderPollingTrigger, which fill trackingRelay and fulfillmentRelay. Output subscribers
 * get the latest value of each relay, and stream errors go to handleError.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.Fulfillment
import com.teldavex.vanclientv1.model.OrderStatus
import com.teldavex.vanclientv1.model.OrderTracking
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class OrderViewModel(private val clientService: ClientService) : BaseViewModel<OrderViewModel.OrderInput, OrderViewModel.OrderOutput>() {

    /**
     * Every order accepted here, from the refresh stream or from outside, restarts both polling
     * chains.
     */
    val orderRelay = BehaviorRelay.create<ClientOrderModel>()
    private val trackingRelay = BehaviorRelay.create<OrderTracking>()
    private val fulfillmentRelay = BehaviorRelay.create<Fulfillment>()

    override val output: OrderOutput by lazy {
        OrderOutput(orderRelay, trackingRelay, fulfillmentRelay)
    }

    override fun observe(input: PublishRelay<OrderInput>) {
        // flatMapSingle lets tracking requests overlap, so a slow reply is not dropped when the
        // next tick fires.
        orderRelay.switchMap(OrderPollingTrigger.slowPoll).flatMapSingle {
            clientService.tracking(it).applySchedulers()
        }.subscribe({
            trackingRelay.accept(it)
        }, OrderErrorHandler(this)).autoClear()

        // switchMapSingle drops a pending fulfillment request when the next 5-second tick arrives.
        orderRelay.switchMap(OrderPollingTrigger.fastPoll).switchMapSingle {
            clientService.fulfillment(it).applySchedulers()
        }.subscribe({
            fulfillmentRelay.accept(it)
        }, OrderErrorHandler(this)).autoClear()

        // When no order is loaded yet, the status is null and falls to else, so the first Fetch
        // passes.
        val refresh = input.mapNotNull(FetchOrderCast).observeOn(Schedulers.io()).map(OrderIdExtractor).filter {
            // No refetch while the current order's status is NoDriver or later
            when (orderRelay.value?.status) {
                OrderStatus.NoDriver, OrderStatus.Cancelling, OrderStatus.Cancelled, OrderStatus.Completed,
                OrderStatus.Exception -> false
                else -> true
            }
        }.switchMapSingle {
            // A newer Fetch cancels any in-flight getOrder, and the id is sent as a string.
            clientService.getOrder(it.toString()).applySchedulers().map(FirstOrderSelector)
        }
        MapService.applySchedulers(refresh).subscribe({
            orderRelay.accept(it)
        }, OrderErrorHandler(this)).autoClear()
    }

    sealed class OrderInput {
        data class Fetch(val orderId: Int) : OrderInput()
    }

    class OrderOutput(val currentOrder: Observable<ClientOrderModel>,
                      val tracking: Observable<OrderTracking>,
                      val fulfillment: Observable<Fulfillment>)
}

/*
 * Loads one order by id and splits it into per-field streams. A Fetch input is cast and moved to
 * the io scheduler, and its id is sent to clientService.getOrder; the first order of each response
 * goes into orderRelay. Every Output stream is mapped from that relay, so each subscriber gets the
 * latest order at once and every later one.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.skipError
import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderDistrict
import com.teldavex.vanclientv1.model.OrderStatus
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class OrderDetailViewModel(private val clientService: ClientService): BaseViewModel<OrderDetailViewModel.Input, OrderDetailViewModel.Output>() {

    /**
     * Lazy because orderRelay is declared further down; an eager initializer here would read it
     * before it is set.
     */
    override val output: Output by lazy(
            {
                val orderStatus = orderRelay
                        .map(OrderStatusMapper)

                val orderDistricts = orderRelay.map(DistrictsMapper)

                val orderCharges = orderRelay.map(ChargesMapper)

                val orderServices = orderRelay.map(ServicesMapper)

                Output(orderRelay, orderStatus, orderDistricts, orderCharges, orderServices)
            })

    /**
     * flatMapMaybe keeps earlier lookups running, so orders are accepted in the order their
     * responses complete; a failed lookup is logged and the next one still runs.
     */
    override fun observe(input: PublishRelay<Input>) {
        // get order by id
        input.mapNotNull(FetchCast)
                .observeOn(Schedulers.io())
                .map(FetchOrderId)
                .flatMapMaybe {
                    // Runs on the io thread chosen above, so orderRelay and all Output streams
                    // emit there; e.g. Fetch(42) asks for order "42".
                    clientService.getOrder(it.toString()).skipError(this::handleError)
                }
                .mapNotNull(FirstOrderMapper::apply)
                .subscribe(
                        { orderRelay.accept(it) },
                        {handleError(it)})
                .autoClear()
    }

    /**
     * A BehaviorRelay never terminates, so an error reaching the fetch chain's error handler
     * leaves the Output streams open.
     */
    private val orderRelay = BehaviorRelay.create<ClientOrderModel>()

    // status and charges are accepted but not kept
    class Output (val order: Observable<ClientOrderModel>,
                  status: Observable<OrderStatus>,
                  val districts: Observable<List<OrderDistrict>>,
                  charges: Observable<List<Charge>>,
                  val services: Observable<List<Int>>)

    sealed class Input {
        data class Fetch(val orderId: Int): Input()
    }

    /**
     * Yields null for any input that is not Fetch, which mapNotNull then drops.
     */
    private object FetchCast: Function1<Any, Input.Fetch?> {
        override fun invoke(input: Any): Input.Fetch? = input as? Input.Fetch
    }

    private object FetchOrderId: Function<Input.Fetch, Int> {
        override fun apply(t: Input.Fetch): Int = t.orderId
    }

    /**
     * Only the first order is used; an empty list gives null, which mapNotNull drops.
     */
    private object FirstOrderMapper: Function<List<ClientOrderModel>, ClientOrderModel?> {
        override fun apply(t: List<ClientOrderModel>): ClientOrderModel? = t.firstOrNull()
    }
}

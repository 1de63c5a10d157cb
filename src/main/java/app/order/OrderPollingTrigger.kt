package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so kind is only 0 or 1.
 */
class OrderPollingTrigger private constructor(private val kind: Int) : Function<ClientOrderModel, Observable<Int>> {

    companion object {
        val slowPoll = OrderPollingTrigger(0)
        val fastPoll = OrderPollingTrigger(1)
    }

    /**
     * Each new order replaces the previous stream through switchMap in OrderViewModel, so polling
     * stops once the status leaves a kind's range.
     */
    override fun apply(model: ClientOrderModel): Observable<Int> {
        // Emits the order id now and then periodically, only for the statuses of each kind
        return when (kind) {
            0 -> when (model.status) {
                // Example: with status DoubleConfirmed, the id is emitted at 0s, 10s, 20s and so
                // on. The immediate just() avoids waiting for the first tick.
                OrderStatus.DoubleConfirmed, OrderStatus.InProgress -> Observable.merge(Observable.interval(10, TimeUnit.SECONDS).map(OrderIdMapper(model)),
                        Observable.just(model.orderId))
                else -> Observable.empty()
            }
            1 -> when (model.status) {
                // Same pattern every 5 seconds, for Beginning, WaitForDriver and Arranging.
                OrderStatus.Beginning, OrderStatus.WaitForDriver, OrderStatus.Arranging -> Observable.merge(Observable.interval(5, TimeUnit.SECONDS).map(OrderIdMapper(model)),
                        Observable.just(model.orderId))
                else -> Observable.empty()
            }
            else -> throw NullPointerException()
        }
    }
}

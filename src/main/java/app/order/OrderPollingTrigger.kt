package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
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
        // Emits the order id now and then periodically, only for the status ordinals of each kind
        return when (kind) {
            0 -> when (model.status?.ordinal) {
                // Example: with status ordinal 3, the id is emitted at 0s, 10s, 20s and so on. The
                // immediate just() avoids waiting for the first tick.
                3, 4 -> Observable.merge(Observable.interval(10, TimeUnit.SECONDS).map(OrderIdMapper(model)),
                        Observable.just(model.orderId))
                else -> Observable.empty()
            }
            1 -> when (model.status?.ordinal) {
                // Same pattern every 5 seconds, for status ordinals 0 to 2.
                0, 1, 2 -> Observable.merge(Observable.interval(5, TimeUnit.SECONDS).map(OrderIdMapper(model)),
                        Observable.just(model.orderId))
                else -> Observable.empty()
            }
            else -> throw NullPointerException()
        }
    }
}

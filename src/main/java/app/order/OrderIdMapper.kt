/*
 * Ignores the interval tick count and yields the captured model's order id each time.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

class OrderIdMapper(private val model: ClientOrderModel) : Function<Long, Int> {
    override fun apply(it: Long): Int {
        return model.orderId
    }
}

/*
 * Turns every Long it receives into the wrapped model's order id, ignoring the Long itself.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

internal class ClientOrderMapper(private val model: ClientOrderModel) : Function<Long, Any?> {
    override fun apply(t: Long): Any? {
        return model.orderId
    }
}

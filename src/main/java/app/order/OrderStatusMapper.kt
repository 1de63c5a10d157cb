/*
 * Maps an order to its status; a null status makes the !! throw, erroring the stream that applies
 * it.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderStatus
import io.reactivex.functions.Function

object OrderStatusMapper: Function<ClientOrderModel, OrderStatus> {
    override fun apply(order: ClientOrderModel): OrderStatus = order.status!!
}

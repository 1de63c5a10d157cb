/*
 * Private Rx mapping function that returns each order's vehicle, which may be null.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

private object OrderVehicleSelector : Function<ClientOrderModel, Any?> {
    override fun apply(order: ClientOrderModel): Any? {
        return order.vehicle
    }
}

/*
 * Pulls an order's charge list out so a stream of orders can map to charges.
 */
package app.order

import com.teldavex.vanclientv1.model.Charge
import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

object ChargesMapper: Function<ClientOrderModel, List<Charge>> {
    override fun apply(t: ClientOrderModel): List<Charge> {
        return t.charges
    }
}

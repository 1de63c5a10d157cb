/*
 * Pulls an order's services list of Ints out for mapping order streams.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.functions.Function

object ServicesMapper: Function<ClientOrderModel, List<Int>> {
    override fun apply(t: ClientOrderModel): List<Int> {
        return t.services
    }
}

/*
 * Pulls an order's district list out so a stream of orders can map to its districts.
 */
package app.order

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderDistrict
import io.reactivex.functions.Function

object DistrictsMapper: Function<ClientOrderModel, List<OrderDistrict>> {
    override fun apply(t: ClientOrderModel): List<OrderDistrict> {
        return t.districts
    }
}

/*
 * Maps an order to the coordinate of its last district; an empty district list or a missing
 * coordinate gives null.
 */
package app.ordering.view

import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.CoordinateModel
import io.reactivex.functions.Function

object DistrictNameMapper : Function<ClientOrderModel, CoordinateModel?> {

    override fun apply(order: ClientOrderModel): CoordinateModel? =
        order.districts.lastOrNull()?.coordinate
}

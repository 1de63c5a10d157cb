/*
 * Kotlin function object mapping an OrderDistrict to its address.
 */
package app.order

import com.teldavex.vanclientv1.model.OrderDistrict

object OrderDistrictSelector : (OrderDistrict) -> String {
    override fun invoke(district: OrderDistrict): String = district.address
}

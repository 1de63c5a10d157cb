/*
 * Maps a chosen district to its address string.
 */
package app.order

import com.teldavex.vanclientv1.model.OrderDistrict

class DistrictSelector: (OrderDistrict) -> String {

    override fun invoke(selected: OrderDistrict): String{

        return selected.address

    }


}

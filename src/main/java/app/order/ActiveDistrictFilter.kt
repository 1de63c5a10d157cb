/*
 * Accepts a district only if its districtId is nonzero; a zero id gives false.
 */
package app.order

import com.teldavex.vanclientv1.model.DistrictModel
import io.reactivex.functions.Function

object ActiveDistrictFilter : Function<DistrictModel, Boolean> {
    override fun apply(district: DistrictModel): Boolean {
        return district.districtId != 0
    }
}

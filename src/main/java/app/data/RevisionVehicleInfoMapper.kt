/*
 * Pairs each VehicleInfoModel with the DataRevision given at construction, so every emission
 * through one instance carries that same revision.
 */
package app.data

import com.teldavex.vanclientv1.model.DataRevision
import com.teldavex.vanclientv1.model.VehicleInfoModel
import io.reactivex.functions.Function

class RevisionVehicleInfoMapper(private val revision: DataRevision): Function<VehicleInfoModel, Pair<VehicleInfoModel, DataRevision>> {
    override fun apply(result: VehicleInfoModel): Pair<VehicleInfoModel, DataRevision> {
        return Pair(result, revision)
    }
}

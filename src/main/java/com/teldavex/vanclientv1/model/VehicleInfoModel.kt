/*
 * Holds the two lists a vehicle info response carries, and each list defaults to empty when its
 * JSON key is absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VehicleInfoModel(
    @Json(name = "VehicleTypes") val vehicleTypes: List<VehicleTypeModel> = emptyList(),
    @Json(name = "VehicleModels") val vehicleModels: List<VehicleModel> = emptyList()
)

/*
 * Describes one vehicle model with an id and four text fields, and each field falls back to 0 or
 * an empty string when it is missing from the JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VehicleModel(
    @Json(name = "VehicleModel_Id") val vehicleModelId: Int = 0,
    @Json(name = "VehicleModelClass") val vehicleModelClass: String = "",
    @Json(name = "VehicleMakerName") val vehicleMakerName: String = "",
    @Json(name = "License") val license: String = "",
    @Json(name = "Model") val model: String = ""
)

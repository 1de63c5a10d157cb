/*
 * Holds vehicle data read from JSON; an absent Vehicle_Id or Type becomes 0 or Van, while License
 * and Model must be present.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderVehicleModel (
    @Json(name = "Vehicle_Id")
    val vehicleId: Int = 0,

    @Json(name = "Type")
    val type: VehicleType = VehicleType.Van,

    @Json(name = "License")
    val license: String,

    @Json(name = "Model")
    val model: String,
)

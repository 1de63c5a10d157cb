/*
 * Pairs a vehicle type with a passenger count and a model class; the defaults (Van, 0, empty) fill
 * any field missing from the JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VehicleTypeModel (
    @Json(name = "Type")
    val type: VehicleType = VehicleType.Van,
    @Json(name = "Passengers")
    val passengers: Int = 0,
    @Json(name = "ModelClass")
    val modelClass:String = ""
)

/*
 * Pairs a vehicle type with an integer fee; a JSON object lacking Fee yields zero.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoadFee(
        @Json(name = "Type") val type: VehicleType,
        @Json(name = "Fee") val fee: Int = 0
)

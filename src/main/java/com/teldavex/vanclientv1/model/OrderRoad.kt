/*
 * Pairs a road id with its position in a sequence; both default to zero.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderRoad(@Json(name = "RoadId") val roadId: Int = 0, @Json(name = "Sequence") val sequence: Int = 0)

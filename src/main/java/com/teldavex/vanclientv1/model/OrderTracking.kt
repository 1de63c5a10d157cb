/*
 * Holds a location report: an availability flag, a time value, coordinates and accuracy, each
 * defaulting to false or zero when missing from JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderTracking(
    @Json(name = "LocationAvailable") val locationAvailable: Boolean = false,
    @Json(name = "LocationTime") val locationTime: Int = 0,
    @Json(name = "Latitude") val latitude: Double = 0.0,
    @Json(name = "Longitude") val longitude: Double = 0.0,
    @Json(name = "Accuracy") val accuracy: Double = 0.0
)

package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Geometry
 */
@JsonClass(generateAdapter = true)
data class PlaceGeometry(
    @Json(name = "location") val location: PlaceLocation,
    @Json(name = "location_type") val locationType: String = "",
    @Json(name = "viewport") val viewport: PlaceViewport
)

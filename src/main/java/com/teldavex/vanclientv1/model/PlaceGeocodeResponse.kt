package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * status is required. A missing results list becomes empty, and a missing plus_code null.
 */
@JsonClass(generateAdapter = true)
data class PlaceGeocodeResponse(
    @Json(name = "status")
    val status: PlaceStatus,
    @Json(name = "results")
    val results: List<PlaceGeocode> = emptyList(),
    @Json(name = "plus_code")
    val plusCode: PlacePlusCode? = null
)

package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * status and plus_code are required. A missing results list becomes empty.
 */
@JsonClass(generateAdapter = true)
data class PlaceGeocodeResponse(
    @Json(name = "status")
    val status: PlaceStatus,
    @Json(name = "results")
    val results: List<PlaceGeocode> = emptyList(),
    @Json(name = "plus_code")
    val plusCode: PlacePlusCode
)

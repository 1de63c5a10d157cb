package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

/**
 * Location
 *
 * @constructor Create empty Location
 */
@JsonClass(generateAdapter = true)
data class PlaceLocation(
    val lat: Double = 0.0,
    val lng: Double = 0.0
)

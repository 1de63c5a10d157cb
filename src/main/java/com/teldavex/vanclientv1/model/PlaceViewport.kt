package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

/**
 * Viewport
 */
@JsonClass(generateAdapter = true)
data class PlaceViewport(
    val northeast: PlaceLocation,
    val southwest: PlaceLocation
)

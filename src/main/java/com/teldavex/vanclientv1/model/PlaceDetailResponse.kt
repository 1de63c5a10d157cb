/*
 * Pairs a place's details with the status reported alongside them.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceDetailResponse(
    val result: PlaceDetail,
    val status: PlaceStatus,
)

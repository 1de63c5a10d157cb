/*
 * Holds one region id, read from the JSON key "NearByRegionId".
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NearbyModel(
    @Json(name = "NearByRegionId") val nearbyRegionId: Int
)

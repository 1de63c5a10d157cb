/*
 * Holds a coordinate pair, both values defaulting to 0.0, and converts it to a Maps LatLng.
 */
package com.teldavex.vanclientv1.model

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoordinateModel(
    @Json(name = "Longitude")
    var longitude: Double = 0.0,

    @Json(name = "Latitude")
    var latitude: Double = 0.0
) {
    /**
     * LatLng takes latitude first, the opposite of this class's field order.
     */
    fun toLatLng() = LatLng(latitude, longitude)
}

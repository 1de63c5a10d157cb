/*
 * Holds one geocoding result: address_components, formatted_address and place_id fall back to
 * empty values when absent, geometry has no default, and plus_code may be null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceGeocode(
    @Json(name = "address_components")
    val addressComponents: List<PlaceAddressComponent> = emptyList(),
    @Json(name = "formatted_address")
    val formattedAddress: String = "",
    @Json(name = "geometry")
    val geometry: PlaceGeometry,
    @Json(name = "place_id")
    val placeId: String = "",
    @Json(name = "plus_code")
    val plusCode: PlacePlusCode?
)

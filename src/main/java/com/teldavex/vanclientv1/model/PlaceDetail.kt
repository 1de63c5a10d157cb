/*
 * Describes place details read from JSON, and each @Json name maps a property to its snake_case
 * key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceDetail(
    @Json(name = "address_components") val addressComponents: List<PlaceAddressComponent>,
    @Json(name = "adr_address") val adrAddress: String = "",
    @Json(name = "formatted_address") val formattedAddress: String = "",
    @Json(name = "formatted_phone_number") val formattedPhoneNumber: String = "",
    @Json(name = "geometry") val geometry: PlaceGeometry,
    @Json(name = "icon") val icon: String = "",
    @Json(name = "id") val id: String = "",
)

/*
 * Holds one address part with long and short names and a list of types, each defaulting to empty
 * when its JSON key is absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceAddressComponent(
    @Json(name = "long_name") val longName: String = "",
    @Json(name = "short_name") val shortName: String = "",
    @Json(name = "types") val types: List<String> = listOf(),
)

/*
 * Holds one road's identifier, type, localized name, two coordinates, short code and list of fees,
 * read from and written to JSON under the capitalized keys shown; only Deprecated may be absent,
 * and it then defaults to false.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoadModel(
        @Json(name = "Road_Id") val roadId: Int,
        @Json(name = "Deprecated") val deprecated: Boolean = false,
        @Json(name = "Type") val type: RoadType,
        @Json(name = "Name") val name: LocalizedModel,
        @Json(name = "NECoordinate") val neCoordinate: CoordinateModel,
        @Json(name = "SWCoordinate") val swCoordinate: CoordinateModel,
        @Json(name = "ShortCode") val shortCode: String,
        @Json(name = "Fees") val fees: List<RoadFee>
)

/*
 * Describes one district parsed from JSON; every property has a default, so absent keys fall back
 * to zero, false, null, empty text or fresh coordinate and polygon values.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DistrictModel(
    @Json(name = "District_Id")
    val districtId: Int = 0,
    @Json(name = "RegionId")
    val regionId: Int = 0,
    @Json(name = "Deprecated")
    val deprecated: Boolean = false,
    @Json(name = "Name")
    val name: LocalizedModel? = null,
    @Json(name = "Address")
    var address: String? = null,
    @Json(name = "Coordinate")
    var coordinate: CoordinateModel = CoordinateModel(),
    @Json(name = "Recipient")
    val recipient: String? = null,
    @Json(name = "Contact")
    val contact: String? = null,
    @Json(name = "ShortCode")
    val shortCode: String = "",
    @Json(name = "Sound")
    val sound: String = "",
    @Json(name = "Polygon")
    val polygon: PolygonModel = PolygonModel()
)

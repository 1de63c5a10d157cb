/*
 * Describes a region decoded from JSON: Districts and Nearby become empty lists when absent, while
 * Region_Id, AreaId, Deprecated, Name and Coordinate are required.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionModel(
    @Json(name = "Districts")
    val districts: List<DistrictModel> = emptyList(),

    @Json(name = "Region_Id")
    val regionId: Int,

    @Json(name = "AreaId")
    val areaId: Int,

    @Json(name = "Deprecated")
    val deprecated: Boolean,

    @Json(name = "Name")
    val name: LocalizedModel,

    @Json(name = "Coordinate")
    val coordinate: CoordinateModel,

    @Json(name = "Nearby")
    val nearby: List<NearbyModel> = emptyList()
)

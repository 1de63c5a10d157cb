/*
 * Describes an area read from JSON with capitalised keys; every property has a default, so any key
 * may be missing from the input.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AreaModel(

    @Json(name = "Regions")
    val regions: List<RegionModel> = emptyList(),

    @Json(name = "Area_Id")
    val areaId: Int = 0,

    @Json(name = "Deprecated")
    val deprecated: Boolean = false,

    @Json(name = "Name")
    val name: LocalizedModel = LocalizedModel(),

    @Json(name = "IslandSide")
    val islandSide: Boolean = false

)

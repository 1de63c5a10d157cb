package com.teldavex.vanclientv1.model

import b.g.b.a
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * selected and tempSelected are never read from or written to JSON. Each instance gets its own
 * default a.a(false).
 */
@JsonClass(generateAdapter = true)
data class RouteOptionModel(
    @Json(name = "Road_Id") val roadId: Int,
    @Json(name = "Recommended") val recommended: Boolean = false,
    @Transient val selected: a<Boolean> = a.a(false),
    @Transient val tempSelected: a<Boolean> = a.a(false)
)

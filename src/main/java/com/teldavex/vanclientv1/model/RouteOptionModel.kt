package com.teldavex.vanclientv1.model

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * selected and tempSelected are never read from or written to JSON. Each instance gets its own
 * default BehaviorRelay.createDefault(false).
 */
@JsonClass(generateAdapter = true)
data class RouteOptionModel(
    @Json(name = "Road_Id") val roadId: Int,
    @Json(name = "Recommended") val recommended: Boolean = false,
    @Transient val selected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false),
    @Transient val tempSelected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
)

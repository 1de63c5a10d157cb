/*
 * One route read from JSON; selected is @Transient, so it is left out of JSON and starts as false.
 */
package com.teldavex.vanclientv1.model

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteModel(
        @Json(name = "Route_Id")
        val routeId: Int,

        @Json(name = "Name")
        val name: LocalizedModel = LocalizedModel(),

        @Json(name = "Mandatory")
        val mandatory: Boolean = false,

        @Json(name = "Options")
        val options: List<RouteOptionModel> = emptyList(),

        @Transient
        val selected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
) {
    /**
     * Gives the roadId of the first recommended option, or else of the first option. For options
     * [roadId 5, roadId 9 recommended] it returns 9, and an empty list gives 0.
     */
    val preferredOptionId: Int
        get() {
            return options.minByOrNull {
                if (it.recommended) 0 else 1
            }?.roadId ?: 0
        }
}

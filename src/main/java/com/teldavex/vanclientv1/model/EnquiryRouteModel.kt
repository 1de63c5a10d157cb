package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * p1 and p2 are transient, so the adapter never reads or writes them, and parsed instances hold
 * null there.
 */
@JsonClass(generateAdapter = true)
data class EnquiryRouteModel(
    @Json(name = "Routes") val routes: List<RouteModel> = emptyList(),
    @Transient var p1: DistrictModel? = null,
    @Transient var p2: DistrictModel? = null
)

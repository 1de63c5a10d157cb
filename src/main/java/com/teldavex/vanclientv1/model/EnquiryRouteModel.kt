package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * pickupDistrict and dropoffDistrict are transient, so the adapter never reads or writes them,
 * and parsed instances hold null there.
 */
@JsonClass(generateAdapter = true)
data class EnquiryRouteModel(
    @Json(name = "Routes") val routes: List<RouteModel> = emptyList(),
    @Transient var pickupDistrict: DistrictModel? = null,
    @Transient var dropoffDistrict: DistrictModel? = null
)

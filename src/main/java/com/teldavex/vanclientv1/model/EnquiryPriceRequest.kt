/*
 * Holds the request body for a price enquiry: district and road id lists with their sequences,
 * optional toll, service and coupon lists, a vehicle type and three integers.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so the adapter can build an instance even when the JSON omits
 * keys.
 */
@JsonClass(generateAdapter = true)
data class EnquiryPriceRequest(
    @Json(name = "DistrictIds") val districtIds: List<Int> = emptyList(),
    @Json(name = "DistrictSequences") val districtSequences: List<Int> = emptyList(),
    @Json(name = "RoadIds") val roadIds: List<Int> = emptyList(),
    @Json(name = "RoadSequences") val roadSequences: List<Int> = emptyList(),
    @Json(name = "TollIds") val tollIds: List<Int>? = null,
    @Json(name = "ServiceIds") val serviceIds: List<Int>? = null,
    @Json(name = "CouponCodes") val couponCodes: List<String>? = null,
    @Json(name = "VehicleType") val vehicleType: VehicleType = VehicleType.Van,
    @Json(name = "Hourly") val hourly: Int = 0,
    @Json(name = "Tips") val tips: Int = 0,
    @Json(name = "BookingDate") val bookingDate: Int = 0
)

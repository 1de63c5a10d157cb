/*
 * Holds a route enquiry request whose properties map to capitalised JSON keys; every property has
 * a default, so JSON lacking some keys still yields an instance.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnquiryRouteRequest(
    @Json(name = "Origin")
    val origin: Int = 0,
    @Json(name = "Destination")
    val destination: Int = 0,
    @Json(name = "VehicleType")
    val vehicleType: VehicleType = VehicleType.Van,
    @Json(name = "BookingDate")
    val bookingDate: Int = 0,
    @Json(name = "ClientSessionId")
    val sessionId: Int = 0,
)

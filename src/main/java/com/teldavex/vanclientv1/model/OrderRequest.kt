/*
 * Describes the JSON body of an order request, and Moshi generates its adapter from the @Json key
 * names. Stop data travels as a separate list for each field, such as IDs, names, addresses and
 * coordinates, not as a list of objects. The road, toll, service, coupon, recipient and contact
 * lists may be null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so a request can be built even when keys are missing: customer
 * name and phone become empty strings, the vehicle type becomes Van, and Hourly, Tips and
 * BookingDate become zero.
 */
@JsonClass(generateAdapter = true)
data class OrderRequest(
    @Json(name = "DistrictIds") var districtIds: List<Int> = ArrayList(),
    @Json(name = "DistrictSequences") var districtSequences: List<Int> = ArrayList(),
    @Json(name = "DistrictNames") var districtNames: List<String> = ArrayList(),
    @Json(name = "DistrictAddresses") var districtAddresses: List<String> = ArrayList(),
    @Json(name = "DistrictLats") var districtLats: List<Double> = ArrayList(),
    @Json(name = "DistrictLngs") var districtLngs: List<Double> = ArrayList(),
    @Json(name = "DistrictRecipients") var districtRecipients: List<String>? = null,
    @Json(name = "DistrictContacts") var districtContacts: List<String>? = null,
    @Json(name = "RoadIds") var roadIds: List<Int>? = null,
    @Json(name = "RoadSequences") var roadSequences: List<Int>? = null,
    @Json(name = "TollId")var tollIds: List<Int>? = null,

    @Json(name= "ServiceIds") var serviceIds : List<Int>? = null,
    @Json(name= "CouponCodes") var couponCodes : List<String>? = null,


    @Json(name = "VehicleType") var vehicleType: VehicleType = VehicleType.Van,
    @Json(name = "Passengers") var passengers: Int? = null,
    @Json(name = "Hourly") var hourly: Int = 0,
    @Json(name = "Tips") var tips: Int = 0,

    @Json(name = "BookingDate") var bookingDate: Int = 0,
    @Json(name = "DriverRemark") var driverRemark: String? = null,
    @Json(name = "Referral") var referral: String? = null,

    @Json(name="CustomerPhoneNumber") var customerPhoneNumber:String = "",
    @Json(name="CustomerName") var customerName:String = "",
    @Json(name = "CustomerBusinessName") var customerBusinessName:String? = null,

    )

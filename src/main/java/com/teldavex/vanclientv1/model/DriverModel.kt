/*
 * Holds a driver's id, nickname and phone number, all required and non-null in JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DriverModel(
    @Json(name = "Driver_Id")
    val driverId: Int,
    @Json(name = "NickName")
    val nickname: String,
    @Json(name = "PhoneNumber")
    val phoneNumber: String
)

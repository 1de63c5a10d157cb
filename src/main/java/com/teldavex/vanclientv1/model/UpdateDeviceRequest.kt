/*
 * JSON body for a device update, which Moshi writes under the capitalised keys named in @Json. All
 * five fields are non-null and required.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceRequest(
    @Json(name = "MobileDeviceId") val mobileDeviceId: Int,
    @Json(name = "DeviceType") val type: DeviceType,
    @Json(name = "AppIdentifier") val appId: String,
    @Json(name = "UniqueDeviceId") val deviceId: String,
    @Json(name = "NewPushToken") val pushToken: String
)

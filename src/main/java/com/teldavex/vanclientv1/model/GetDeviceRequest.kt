/*
 * Request body identifying a device by type, app identifier and unique id; all three are required.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetDeviceRequest(
    @Json(name = "DeviceType") val type: DeviceType,
    @Json(name = "AppIdentifier") val appId: String,
    @Json(name = "UniqueDeviceId") val deviceId: String)

/*
 * Wraps the mobile device id, which may be absent or null in JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceModel(
    @Json(name = "MobileDevice_Id")
    val deviceId: Int?
)

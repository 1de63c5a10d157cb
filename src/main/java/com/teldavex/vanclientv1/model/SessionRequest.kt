/*
 * Request body carrying an int device id under the JSON key "MobileDeviceId".
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionRequest(
  @Json(name = "MobileDeviceId")
  val deviceId: Int
)

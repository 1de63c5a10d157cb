/*
 * Holds two required ints read from the keys UtcTime and TimeZoneOffset.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeModel(
  @Json(name = "UtcTime")
  val utcTime: Int,
  @Json(name = "TimeZoneOffset")
  val timeZoneOffset: Int
)

/*
 * Response body whose "Success" boolean defaults to false when absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuccessResponse(
  @Json(name = "Success")
  val success: Boolean = false
)

/*
 * Holds an order id, a float rate and an optional comment that defaults to null, under capitalized
 * JSON keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DriverFeedbackRequest(
    @Json(name = "OrderId")
    val orderId: Int,

    @Json(name = "Rate")
    val rate: Float,

    @Json(name = "Comment")
    val comment: String? = null
)

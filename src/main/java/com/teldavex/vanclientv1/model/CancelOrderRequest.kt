/*
 * Pairs an Int order id with a CustomerOrderCancelReason, mapped to the JSON keys "OrderId" and
 * "Reason".
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CancelOrderRequest(
    @Json(name = "OrderId")
    val orderId: Int,
    @Json(name = "Reason")
    val reason: CustomerOrderCancelReason
)

/*
 * Holds an order reply read from JSON with capitalized keys: a success flag, an optional failure
 * reason and message, and an order id, each defaulted when its key is absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderResponse(
    @Json(name = "Success")
    val success: Boolean = true,
    @Json(name = "FailReason")
    val failReason: ClientOrderFailReason? = null,
    @Json(name = "FailMessage")
    val failMessage: LocalizedModel? = null,
    @Json(name = "OrderId")
    val orderId: Int = 0
)

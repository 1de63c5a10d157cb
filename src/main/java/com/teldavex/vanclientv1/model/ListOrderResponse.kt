/*
 * Orders split into in-progress and recent lists; either JSON key may be absent and then defaults
 * to an empty list.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListOrderResponse(
    @Json(name = "Inprogress")
    val inprogress: List<ClientOrderModel> = listOf(),
    @Json(name = "Recent")
    val recent: List<ClientOrderModel> = listOf()
)

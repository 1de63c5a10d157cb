/*
 * Holds a status snapshot in which AwaitingFulfillment defaults to false and both integer fields
 * stay null unless set.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Fulfillment(
        @Json(name = "AwaitingFulfillment")val awaitingFulfillment: Boolean = false,
        @Json(name = "HighChance")val highChance: Int? = null,
        @Json(name = "Connected")val connected: Int? = null)

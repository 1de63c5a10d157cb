/*
 * Holds an Int charge and a quote flag, both defaulting when absent, keyed Charge and Quote.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServicePricing(
    @Json(name = "Charge")
    val charge: Int = 0,
    @Json(name = "Quote")
    val quote: Boolean = false
)

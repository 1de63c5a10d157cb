/*
 * Carries the Operational flag from JSON, defaulting to false when the key is absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServerStatusResponse(
    @Json(name = "Operational") val operational: Boolean = false
)

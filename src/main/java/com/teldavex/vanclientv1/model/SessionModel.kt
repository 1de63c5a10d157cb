/*
 * Wraps the Int session id read from the SessionId key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionModel(
    @Json(name = "SessionId")
    val sessionId: Int
)

package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json

/**
 * The guest credentials the enrolment issues; kept in the preferences and reused.
 */
data class AnonymousResponse(
    @Json(name = "Username") val username: String,
    @Json(name = "Password") val password: String,
    @Json(name = "IsActive") val isActive: Boolean = true
)

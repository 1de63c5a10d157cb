/*
 * Holds the token pair returned after login, with the expiry and RepresentId, which is the only
 * property that may be null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "Token") val token: String,
    @Json(name = "RefreshToken") val refreshToken: String,
    @Json(name = "ExpireIn") val expireIn: Int,
    @Json(name = "RepresentId") val representId: Int?
)

/*
 * Models the body of a token refresh request; create fills it from a token, the build's key index
 * and a signature from MapService.sign.
 */
package com.teldavex.vanclientv1.model

import com.teldavex.vanclientv1.BuildConfig
import com.teldavex.vanclientv1.api.MapService

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.IOException
import java.security.NoSuchAlgorithmException

@JsonClass(generateAdapter = true)
data class RefreshAuthRequest(
    @Json(name = "RefreshToken")
    val refreshToken: String,
    @Json(name = "KeyIndex")
    val keyIndex: Int = BuildConfig.apiKeyIndex,
    @Json(name = "Signature")
    val signature: String
) {
    companion object {
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun create(refreshToken: String): RefreshAuthRequest {
            val map = mapOf("RefreshToken" to refreshToken)
            return RefreshAuthRequest(
                refreshToken,
                BuildConfig.apiKeyIndex,
                MapService.sign(map, "YOUR_API_SECRET")
            )
        }
    }
}

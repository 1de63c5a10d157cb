/*
 * Builds the signed login request body with capitalised JSON keys and a key index that defaults to
 * the build's configured value.
 */
package com.teldavex.vanclientv1.model

import com.teldavex.vanclientv1.BuildConfig
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.IOException
import java.security.NoSuchAlgorithmException

@JsonClass(generateAdapter = true)
data class AuthRequest(

    @Json(name = "Role")
    val role: UserRole,

    @Json(name = "Username")
    val username: String,

    @Json(name = "Password")
    val password: String,

    @Json(name = "KeyIndex")
    val keyIndex: Int = BuildConfig.apiKeyIndex,

    @Json(name = "Signature")
    val signature: String

) {
    companion object {
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun createSigned(role: UserRole, username: String, password: String) : AuthRequest {
            val data = mapOf("Role" to role, "Username" to username, "Password" to password)
            // The signature covers only role, username and password, passed as a map keyed by
            // their JSON names; the key index is not part of the signed data.
            val signature = MapService.sign(data, "YOUR_SIGNING_SECRET")

            return AuthRequest(role, username, password, BuildConfig.apiKeyIndex, signature)
        }
    }
}

package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json

/**
 * Body of the anonymous enrolment; the signature covers AppId, Client, DateTime and Secret.
 */
data class AnonymousRequest(
    @Json(name = "DateTime") val dateTime: Int,
    @Json(name = "AppId") val appId: Int,
    @Json(name = "Client") val client: Int,
    @Json(name = "Secret") val secret: String,
    @Json(name = "KeyIndex") val keyIndex: Int,
    @Json(name = "Signature") val signature: String
)

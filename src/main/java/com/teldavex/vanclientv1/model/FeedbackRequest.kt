/*
 * Holds a feedback payload with contact details and app info. Only phone may be null, and
 * carrierId and app have defaults, so callers must supply name, email, message and isCheck, which
 * is sent as reply.
 */
package com.teldavex.vanclientv1.model

import com.teldavex.vanclientv1.BuildConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackRequest(
    @Json(name = "carrierId") val carrierId: Int = BuildConfig.carrierId,
    @Json(name = "app")val app: FeedbackApp = FeedbackApp(),
    @Json(name = "name") val name: String,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "email") val email: String,
    @Json(name = "message")val message: String,
    @Json(name = "reply") val isCheck: Boolean)

/*
 * Describes the client app inside a feedback payload; every field defaults to build constants or
 * the current device model, so it can be built with no arguments.
 */
package com.teldavex.vanclientv1.model

import android.os.Build
import com.teldavex.vanclientv1.BuildConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackApp(
    @Json(name = "appid") val carrierId: Int = BuildConfig.apiClient,
    @Json(name = "app_version") val version: String = "3.0.9",
    @Json(name = "build_number") val code: Int = 158,
    @Json(name = "platform") val platform: String = "Android",
    @Json(name = "model_name") val model: String = Build.MODEL
)

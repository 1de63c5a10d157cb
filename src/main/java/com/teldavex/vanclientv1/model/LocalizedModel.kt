/*
 * Text in Chinese and English, each empty when its key is absent; localize returns Chinese when
 * MapService reports the Chinese locale for the context, otherwise English.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.locale.LocaleUtils
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalizedModel(
    @Json(name = "CHT") val chi: String = "",
    @Json(name = "ENG") val eng: String = "") {
    fun localize(context: Context): String {
        return if (MapService.isLanguage(LocaleUtils.chineseLocale, context)) {
            chi
        } else {
            eng
        }
    }
}

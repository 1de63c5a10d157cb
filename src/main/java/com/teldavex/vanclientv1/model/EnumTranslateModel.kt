/*
 * Pairs a type, a name and a Language with a string value, each read from a required capitalised
 * JSON key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnumTranslateModel(
    @Json(name = "Type")
    val type: String,
    @Json(name = "Name")
    val name: String,
    @Json(name = "Language")
    val language: Language,
    @Json(name = "Value")
    val value: String,
)

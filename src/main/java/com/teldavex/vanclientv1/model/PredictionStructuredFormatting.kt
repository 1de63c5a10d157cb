/*
 * JSON model of structured_formatting: a required main text with its matched spans, and an
 * optional secondary text defaulting to null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PredictionStructuredFormatting(
    @Json(name = "main_text") val mainText: String,
    @Json(name = "main_text_matched_substrings") val mainTextMatchedSubstrings: List<PredictionMatched>,
    @Json(name = "secondary_text") val secondaryText: String? = null
)

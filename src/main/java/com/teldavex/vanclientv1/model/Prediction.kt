/*
 * Maps one prediction JSON object, renaming snake_case keys to camelCase properties. Non-null
 * properties have no defaults, so reading fails if they are absent, while distanceMeters, id and
 * structuredFormatting accept null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Prediction(
    @Json(name = "description")
    val description: String,
    @Json(name = "distance_meters")
    val distanceMeters: Int?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "matched_substrings")
    val matchedSubstrings: List<PredictionMatched>,
    @Json(name = "place_id")
    val placeId: String,
    @Json(name = "reference")
    val reference: String,
    @Json(name = "structured_formatting")
    val structuredFormatting: PredictionStructuredFormatting?,
    @Json(name = "terms")
    val terms: List<PredictionTerm>,
    @Json(name = "types")
    val types: List<String>
)

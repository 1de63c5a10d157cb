/*
 * JSON model of one prediction term: a text value and a length, both defaulted.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PredictionTerm(
    val value: String = "",
    val length: Int = 0
)

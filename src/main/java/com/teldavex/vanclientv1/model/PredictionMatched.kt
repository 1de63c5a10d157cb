/*
 * JSON model of one matched span, with both fields defaulting to zero.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PredictionMatched(
    val length: Int = 0,
    val offset: Int = 0
)

/*
 * Holds an autocomplete reply's status and predictions, read through a generated Moshi adapter.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceAutoCompleteResponse(
    val status: PlaceStatus,
    val predictions: List<Prediction>,
)

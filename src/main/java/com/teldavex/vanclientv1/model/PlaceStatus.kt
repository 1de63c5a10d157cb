/*
 * Maps each upper-case status string to a constant through its @Json name, so the JSON must match
 * these spellings exactly.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json

enum class PlaceStatus {
    @Json(name = "OK") OK,

    @Json(name = "ZERO_RESULTS") ZeroResults,

    @Json(name = "OVER_QUERY_LIMIT") OverQueryLimit,

    @Json(name = "REQUEST_DENIED") RequestDenied,

    @Json(name = "INVALID_REQUEST") InvalidRequest,

    @Json(name = "UNKNOWN_ERROR") UnknownError
}

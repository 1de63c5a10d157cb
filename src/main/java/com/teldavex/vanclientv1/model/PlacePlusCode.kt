package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Plus code
 *
 * @constructor Create empty Plus code
 */
@JsonClass(generateAdapter = true)
data class PlacePlusCode(
    @Json(name = "compound_code") val compoundCode: String? = null,
    @Json(name = "global_code") val globalCode: String = ""
)

/*
 * Holds an error response's optional code and message, each null when its JSON key is absent.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorModel(
    @Json(name = "ErrorCode")
    val errorCode: Int? = null,

    @Json(name = "ErrorMessage")
    val errorMessage: String? = null

)

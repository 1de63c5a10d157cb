/*
 * Models a JSON object with integer From and To fields and a localized Remark, none of which has a
 * default.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PricelistRemark(
        @Json(name = "From")
        val from: Int,

        @Json(name = "To")
        val to: Int,

        @Json(name = "Remark")
        val remark: LocalizedModel
)

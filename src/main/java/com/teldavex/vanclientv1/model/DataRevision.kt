/*
 * Holds one revision entry read from JSON: which data item it concerns, its revision number and
 * its last-update value.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataRevision(
    @Json(name = "Item")
    val item: DataRevisionType,
    @Json(name = "Revision")
    val revision: Int,
    @Json(name = "LastUpdate")
    val lastUpdate: Int
)

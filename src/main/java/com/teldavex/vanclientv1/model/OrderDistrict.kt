/*
 * Holds one district stop of an order. Every constructor field has a default, so a JSON object
 * missing any of them still parses. The display name is found by looking up districtId in the
 * cached district list.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.koin.core.KoinComponent
import org.koin.core.inject

@JsonClass(generateAdapter = true)
data class OrderDistrict(
    @Json(name = "DistrictId") val districtId: Int = 0,
    @Json(name = "Sequence") val sequence: Int = 0,
    @Json(name = "Name") val name: String = "",
    @Json(name = "Address") val address: String = "",
    @Json(name = "Coordinate") val coordinate: CoordinateModel? = null,
    @Json(name = "Recipient") val recipient: String? = null,
    @Json(name = "Contact") val contact: String? = null
) : KoinComponent {
    /**
     * Declared in the body, not the constructor, so it is not part of equals, hashCode, copy or
     * toString.
     */
    private val cacheManager: RevisionCache by inject()

    /**
     * Returns an empty string when the relay holds no list, no district has this id, or the name
     * is null; if ids repeat, the first match wins.
     */
    fun localizedName(context: Context): String = cacheManager.districtsRelay.value?.firstOrNull { it.districtId == this.districtId }?.name?.localize(context) ?: ""
}

/*
 * Parcelable Moshi model holding a single base URL string.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EndPoints(
    val baseUrl: String
) : Parcelable

/*
 * Holds one V2 and one EVO value; it is Parcelable and read from the JSON keys "v2" and "evo".
 */
package com.teldavex.vanclientv1.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class BackendConfig(
    val v2: V2,
    val evo: EVO
) : Parcelable

/*
 * Carries two Android version numbers, a dialog flag, a page id and three URLs, read from JSON
 * under the property names and passable between Android components as a Parcelable.
 */
package com.teldavex.vanclientv1.model

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class VersionConfig(
    val androidMinVersion:Int,
    val androidRecommendVersion: Int,
    val enableConsensusDialog: Boolean,
    val fbPageId: String,
    val surchargeUrl: String,
    val tncUrl: String,
    val newsUrl: String
):Parcelable

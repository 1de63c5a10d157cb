/*
 * Platform kinds ANDROID, IOS and OTHER, each serialized under its own constant name, localized
 * through MapService.translate, with a RevisionCache injected lazily via Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class DeviceType : TranslateEnum {
    @Json(name = "ANDROID")
    ANDROID,
    @Json(name = "IOS")
    IOS,
    @Json(name = "OTHER")
    OTHER;

    override fun localizedName(context: Context) = MapService.translate(this, context)

    override val cacheManager: RevisionCache by inject()
}

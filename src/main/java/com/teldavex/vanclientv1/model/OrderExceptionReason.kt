/*
 * Lists order exception reasons with their JSON names, injects a RevisionCache through Koin, and
 * gets each reason's localized label from MapService.translate.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class OrderExceptionReason: TranslateEnum {
    @Json(name = "NoScheme")
    NoScheme,
    @Json (name="Unknown")
    Unknown,
    ;
    override val cacheManager by inject<RevisionCache>()

    override fun localizedName(context: Context): String {
        return MapService.translate(this, context)
    }

}

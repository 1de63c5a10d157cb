/*
 * Lists the two order types, each mapped to a same-named JSON string, with display names supplied
 * by MapService.translate.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import kotlin.LazyThreadSafetyMode

enum class OrderType : TranslateEnum {

    @Json(name = "Immediately")Immediately,
    @Json(name = "Booking")Booking;

    override fun localizedName(context: Context): String = MapService.translate(this, context)

    /**
     * This is resolved from Koin on first access without locking, so simultaneous first reads may
     * fetch it twice.
     */
    override val cacheManager: RevisionCache by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RevisionCache>()
    }
}

/*
 * Lists three notification kinds, each bound to its JSON string by @Json. Each constant's display
 * name comes from MapService.translate, with a RevisionCache injected lazily through Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class NotificationType : TranslateEnum {
    @Json(name = "ClientOrderResult") OrderResult,
    @Json(name = "OrderRequestCancel") OrderRequestCancel,
    @Json(name = "OrderCancelled") OrderCancelled;

    override val cacheManager: RevisionCache by inject()
    override fun localizedName(context: Context): String = MapService.translate(this, context)
}

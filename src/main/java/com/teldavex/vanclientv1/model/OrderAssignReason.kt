/*
 * Lists the reasons an order was assigned, each bound by @Json to the string used in JSON. Display
 * names come from MapService.translate, and the RevisionCache is injected lazily through Koin on
 * first access.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class OrderAssignReason : TranslateEnum {
    @Json(name = "") None,
    @Json(name = "HeadOfQueue") HeadOfQueue,
    @Json(name = "Nearest") Nearest,
    @Json(name = "Fastest") Fastest,
    @Json(name = "Manaully") Manaully;

    override val cacheManager: RevisionCache by inject()
    override fun localizedName(context: Context): String = MapService.translate(this, context)

}

/*
 * Two road kinds with their JSON spellings; their display text comes from MapService.translate.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json

enum class RoadType : TranslateEnum {
    @Json(name = "Toll")
    Toll, @Json(name = "Alternative")
    Alternative;

    override fun localizedName(context: Context): String {
        return MapService.translate(this, context)
    }

    /**
     * NONE mode does no locking, so concurrent first reads may each resolve RevisionCache from
     * Koin.
     */
    override val cacheManager: RevisionCache by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RevisionCache>()
    }

}

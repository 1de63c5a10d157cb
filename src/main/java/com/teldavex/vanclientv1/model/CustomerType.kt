/*
 * Two customer kinds, each with its exact JSON name; localizedName asks MapService.translate for a
 * label, and cacheManager is resolved lazily through Koin's inject delegate on first use.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class CustomerType : TranslateEnum {
    @Json(name = "Personal")
    Personal,
    @Json(name = "Corporate")
    Corporate;

    override fun localizedName(context: Context) = MapService.translate(this, context)

    override val cacheManager: RevisionCache by inject()
}

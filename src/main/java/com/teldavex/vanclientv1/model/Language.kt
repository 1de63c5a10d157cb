/*
 * Languages serialized as CHT and ENG. Each constant gets a lazily injected RevisionCache, and its
 * display name is resolved through MapService.translate with the given context.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject
import app.data.RevisionCache

enum class Language : TranslateEnum {
    @Json(name = "CHT") CHT,
    @Json(name = "ENG") ENG;

    // koin provided a simple helper for instance lazy injection
    override val cacheManager: RevisionCache by inject()

    override fun localizedName(context: Context): String {
        return MapService.translate(this, context)
    }
}

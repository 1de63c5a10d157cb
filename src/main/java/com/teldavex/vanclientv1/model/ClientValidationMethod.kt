/*
 * Defines three Moshi-named constants whose display name comes from MapService.translate with a
 * context; cacheManager is a RevisionCache supplied lazily through Koin's inject delegate.
 */
package com.teldavex.vanclientv1.model

import android.content.Context

import app.data.RevisionCache

import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json

import org.koin.core.inject

enum class ClientValidationMethod : TranslateEnum {
    @Json(name = "Self")
    Self,

    @Json(name = "SMS")
    SMS,

    @Json(name = "Voice")
    Voice,
    ;

    override val cacheManager: RevisionCache by inject()

    override fun localizedName(context: Context) = MapService.translate(this, context)
}

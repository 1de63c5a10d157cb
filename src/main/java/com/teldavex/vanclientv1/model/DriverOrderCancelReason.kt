/*
 * Lists the reasons a driver can give for cancelling an order. Each constant is bound by @Json to
 * the name Moshi reads and writes. It implements TranslateEnum by injecting a RevisionCache and
 * handing display text off to MapService.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class DriverOrderCancelReason : TranslateEnum {
    @Json(name = "")
    None,

    @Json(name = "CustomerNotFound")
    CustomerNotFound,

    @Json(name = "CustomerCancel")
    CustomerCancel,

    @Json(name = "CustomerKidding")
    CustomerKidding,

    @Json(name = "WrongTime")
    WrongTime,

    @Json(name = "WrongLocation")
    WrongLocation,

    @Json(name = "WrongService")
    WrongService,

    @Json(name = "QuoteFail")
    QuoteFail,

    @Json(name = "PersonalReason")
    PersonalReason;

    /**
     * The cache is resolved through Koin on first access.
     */
    override val cacheManager: RevisionCache by inject()
    /**
     * Passes the constant itself and the caller's context to MapService.translate and returns its
     * result unchanged.
     */
    override fun localizedName(context: Context): String {
        return MapService.translate(this, context)
    }
}

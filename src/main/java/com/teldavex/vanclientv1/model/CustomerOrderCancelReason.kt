/*
 * Defines the order-cancellation reasons as Moshi-named constants. As in ClientValidationMethod, a
 * constant's display name comes from MapService.translate with a context, and cacheManager is a
 * RevisionCache injected lazily through Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context

import app.data.RevisionCache

import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json

import org.koin.core.inject

enum class CustomerOrderCancelReason : TranslateEnum {
    @Json(name = "")
    NONE,

    @Json(name = "FoundAnotherDriver")
    FoundAnotherDriver,

    @Json(name = "DriverNotFound")
    DriverNotFound,

    @Json(name = "DriverCancel")
    DriverCancel,

    @Json(name = "WrongInput")
    WrongInput,

    @Json(name = "QuoteFail")
    QuoteFail,

    @Json(name = "PersonalReason")
    PersonalReason,
    ;

    override val cacheManager: RevisionCache by inject()

    override fun localizedName(context: Context) = MapService.translate(this, context)
}

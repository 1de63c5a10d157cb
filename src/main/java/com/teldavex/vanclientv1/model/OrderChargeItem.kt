/*
 * Lists the kinds of charge that can appear on an order. Each @Json name pins the wire string, so
 * renaming a Kotlin constant leaves the JSON unchanged. localizedName delegates to
 * MapService.translate, and the RevisionCache is injected lazily through Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class OrderChargeItem : TranslateEnum {
    @Json(name = "Journey") Journey,
    @Json(name = "Hourly") Hourly,
    @Json(name = "Toll") Toll,
    @Json(name = "Service") Service,
    @Json(name = "Scheme") Scheme,
    @Json(name = "PeriodExtra") PeriodExtra,
    @Json(name = "HolidayExtra") HolidayExtra,
    @Json(name = "WaitingFee") WaitingFee,
    @Json(name = "Others") Others,
    @Json(name = "Tips") Tips,
    @Json(name = "CouponValue") CouponValue;

    override val cacheManager: RevisionCache by inject()
    override fun localizedName(context: Context): String = MapService.translate(this, context)
}

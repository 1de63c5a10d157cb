/*
 * Lists the reasons a price enquiry can fail, each decoded from the JSON string in its @Json name.
 * Display text comes from MapService.translate, called with the constant and a Context. The
 * RevisionCache required by TranslateEnum is injected through Koin's lazy inject when cacheManager
 * is first accessed.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class ClientEnquiryPriceFailReason : TranslateEnum {
    @Json(name = "InvalidHourly") InvalidHourly,
    @Json(name = "InvalidTrip") InvalidTrip,
    @Json(name = "InvalidDistrict") InvalidDistrict,
    @Json(name = "InvalidService") InvalidService,
    @Json(name = "InvalidToll") InvalidToll,
    @Json(name = "InvalidBooking") InvalidBooking,
    @Json(name = "InvalidVehicle") InvalidVehicle,
    @Json(name = "InvalidTip") InvalidTip,
    @Json(name = "UnusableCouponCode") UnusableCouponCode,
    @Json(name = "PriceCalculationError") PriceCalculationError,
    @Json(name = "PricelistRemarkError") PricelistRemarkError;

    /**
     * Each constant holds its own lazy delegate, so Koin must be started before any constant's
     * cacheManager is read.
     */
    override val cacheManager: RevisionCache by inject()

    /**
     * The translation depends on the constant itself, so renaming a constant may change the text
     * it looks up.
     */
    override fun localizedName(context: Context) = MapService.translate(this, context)
}

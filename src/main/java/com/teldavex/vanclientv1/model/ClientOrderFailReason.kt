/*
 * Lists the reasons an order submission can fail, each decoded from the exact JSON string in its
 * @Json name. Several names overlap with ClientEnquiryPriceFailReason, but this is a separate type
 * with its own translations via MapService.translate. cacheManager is lazily injected through
 * Koin, as TranslateEnum requires.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class ClientOrderFailReason : TranslateEnum {
    @Json(name = "InvalidCustomerInfo") InvalidCustomerInfo,
    @Json(name = "InvalidHourly") InvalidHourly,
    @Json(name = "InvalidTrip") InvalidTrip,
    @Json(name = "InvalidDistrict") InvalidDistrict,
    @Json(name = "InvalidService") InvalidService,
    @Json(name = "InvalidToll") InvalidToll,
    @Json(name = "InvalidBooking") InvalidBooking,
    @Json(name = "InvalidVehicle") InvalidVehicle,
    @Json(name = "InvalidRemark") InvalidRemark,
    @Json(name = "InvalidTip") InvalidTip,
    @Json(name = "InvalidPostItem") InvalidPostItem,
    @Json(name = "UnusableCouponCode") UnusableCouponCode,
    @Json(name = "PriceCalculaionError") PriceCalculaionError,
    @Json(name = "InfoCreationError") InfoCreationError,
    @Json(name = "OrderCreationError") OrderCreationError;

    /**
     * The Koin lookup happens on first access of cacheManager, not when the enum class loads.
     */
    override val cacheManager: RevisionCache by inject()

    /**
     * MapService.translate receives this constant and the caller's Context, so the result depends
     * on both.
     */
    override fun localizedName(context: Context) = MapService.translate(this, context)
}

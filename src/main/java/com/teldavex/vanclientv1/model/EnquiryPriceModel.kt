package com.teldavex.vanclientv1.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of a price enquiry: a success flag, optional failure reason and message, an amount,
 * charges and pricelist remarks. Every property has a default, so JSON may omit any key.
 */
@JsonClass(generateAdapter = true)
data class EnquiryPriceModel(
    @Json(name = "Success")
    val success: Boolean = false,

    @Json(name = "FailReason")
    val failReason: ClientEnquiryPriceFailReason? = null,

    @Json(name = "FailMessage")
    val failMessage: LocalizedModel? = null,

    @Json(name = "Amount")
    val amount: Int = 0,

    @Json(name = "Charges")
    val charges: List<Charge> = emptyList(),

    @Json(name = "PricelistRemarks")
    val pricelistRemarks: List<PricelistRemark> = emptyList(),
)

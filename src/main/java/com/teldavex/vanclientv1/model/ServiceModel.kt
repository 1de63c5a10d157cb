/*
 * Models one selectable service decoded from JSON and presents it through StateRequest's
 * properties: the title comes from the localized name, the subtitle from a mutable text field, and
 * the price from the pricing data.
 */
package com.teldavex.vanclientv1.model

import app.ui.widget.formatSignedHkd
import com.teldavex.vanclientv1.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceModel(
    @Json(name = "Service_Id") val serviceId: Int,
    @Json(name = "ServiceGroupId") val serviceGroupId: Int = -1,
    @Json(name = "Deprecated") val deprecated: Boolean,
    @Json(name = "Name") val name: LocalizedModel,
    @Json(name = "ClientOption") val clientOption: Boolean,
    @Json(name = "DriverOption") val driverOption: Boolean,
    @Json(name = "ShortCode") val shortCode: String,
    @Json(name = "DisplayOrder") val displayOrder: Int,
    @Json(name = "Pricing") val pricing: ServicePricing
) : StateRequest() {
    var stateText: String = ""

    /**
     * Quoted services show a fixed resource string instead of an amount; otherwise the charge is
     * formatted as a signed HKD value. This setter ignores any assignment, as do the other two.
     */
    override var statePrice: String
        get() = pricing.let { if (it.quote) {
            context.resources.getString(R.string.state_driver_quote_price)
        } else {
            it.charge.formatSignedHkd()
        }}
        set(_) {}

    override var stateSubtitle: String
        get() = stateText
        set(_) {}

    override var stateTitle: String
        get() = name.localize(context)
        set(_) {}
}

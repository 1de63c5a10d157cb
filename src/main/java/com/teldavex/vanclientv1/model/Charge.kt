/*
 * Models one priced charge line decoded from JSON and presents it through the StateRequest display
 * properties. Title, price text and subtitle are not stored; each getter recomputes them from
 * item, name and value on every read, using the inherited context for string resources.
 */
package com.teldavex.vanclientv1.model

import app.ui.widget.formatSignedHkd
import com.teldavex.vanclientv1.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Charge(
    @Json(name = "Item") val item: OrderChargeItem = OrderChargeItem.Others,
    @Json(name = "Name") val name: LocalizedModel? = null,
    @Json(name = "Quote") val quote: Boolean = false,
    @Json(name = "Value") val value: Int = 0
) : StateRequest() {

    /**
     * The setter discards any assigned value, so the title always follows name and item.
     */
    override var stateTitle: String
        get() = resolveName()
        set(_) {}

    /**
     * Formats the integer value with formatSignedHkd, so it picks up a sign as well as the
     * currency.
     */
    override var statePrice: String
        get() = value.formatSignedHkd()
        set(_) {}

    /**
     * Falls back to an empty string when the item has no localized name, so the subtitle is never
     * null.
     */
    override var stateSubtitle: String
        get() = item.localizedName(context) ?: ""
        set(_) {}

    // Prefers the localized name; falls back to a label for the charge item when it is missing or empty.
    fun resolveName() = when {
        // An empty localized string is treated like a missing name, so a blank server name still
        // shows a label.
        name == null || (name.localize(context).isEmpty()) -> when (item) {
            OrderChargeItem.Journey -> context.resources.getString(R.string.state_journey)
            OrderChargeItem.Hourly -> context.resources.getString(R.string.other_hourly)
            OrderChargeItem.Toll -> context.resources.getString(R.string.other_toll)
            OrderChargeItem.Service -> context.resources.getString(R.string.other_service)
            OrderChargeItem.Tips -> context.resources.getString(R.string.other_add_tips)
            else -> item.toString()
        }
        else -> name.localize(context)
    }
}

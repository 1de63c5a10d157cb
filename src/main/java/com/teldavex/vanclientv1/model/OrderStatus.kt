/*
 * Lists the order states, each serialized under a JSON name equal to its constant name. Each state
 * exposes display text and a background drawable, and both are resolved through a Context obtained
 * from Koin. localizedName passes the state to MapService.translate.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import android.graphics.drawable.Drawable
import app.data.RevisionCache
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json

enum class OrderStatus : TranslateEnum {

    @Json(name = "Beginning") Beginning,
    @Json(name = "WaitForDriver") WaitForDriver,
    @Json(name = "Arranging") Arranging,
    @Json(name = "DoubleConfirmed") DoubleConfirmed,
    @Json(name = "InProgress") InProgress,
    @Json(name = "NoDriver") NoDriver,
    @Json(name = "Cancelling") Cancelling,
    @Json(name = "Cancelled") Cancelled,
    @Json(name = "Completed") Completed,
    @Json(name = "Exception") Exception;

    /**
     * NONE mode adds no locking, so concurrent first access may run the Koin lookup more than
     * once.
     */
    override val cacheManager: RevisionCache by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<RevisionCache>() }
    val context: Context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }

    private var detailValue: String = ""
    /**
     * This initializer runs when each constant is created and reads context, so Koin must be able
     * to supply a Context before OrderStatus is first touched.
     */
    private var colorValue: Drawable? = context.getDrawable(R.drawable.bg_order_status_grey)

    /**
     * The getter reads string resources on each call. Beginning, NoDriver, Cancelling and
     * Exception return the literal "Other".
     */
    var detail: String
        get() = when (this) {
            WaitForDriver -> context.getString(R.string.history_waiting_driver)
            Arranging -> context.getString(R.string.history_arranging)
            DoubleConfirmed -> context.getString(R.string.history_confirmed)
            InProgress -> context.getString(R.string.history_in_progress)
            Cancelled -> context.getString(R.string.history_cancelled)
            Completed -> context.getString(R.string.history_completed)
            else -> "Other"
        }
        set(value) {
            detailValue = value
        }

    /**
     * WaitForDriver and Arranging map to orange, InProgress maps to yellow, and every other state
     * maps to grey.
     */
    var color: Drawable?
        get() = when (this) {
            WaitForDriver, Arranging -> context.getDrawable(R.drawable.bg_order_status_orange)
            InProgress -> context.getDrawable(R.drawable.bg_order_status_yellow)
            else -> context.getDrawable(R.drawable.bg_order_status_grey)
        }
        set(value) {
            colorValue = value
        }

    /**
     * Uses the Context given by the caller, not the one from Koin.
     */
    override fun localizedName(context: Context): String = MapService.translate(this, context)
}

/*
 * Extension helpers for formatting prices, timestamps and dates, checking phone numbers and
 * filling a language placeholder.
 */
package app.ui.widget

import android.content.Context
import android.content.res.Resources
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

fun Int.formatSignedHkd() = "+ HKD$$this"

fun Int.formatHkd() = "HKD$$this"

/**
 * Zero means immediate; other values are epoch seconds scaled to milliseconds, e.g. 60 becomes
 * 60000.
 */
fun Int.formatTimeOrImmediate(context: Context) = if (this == 0) context.getString(R.string.confirm_immediately) else MapService.formatDateTime(Date(this.toLong() * 1000L))

fun Int.formatTimestamp() = MapService.formatDateTime(Date(this.toLong() * 1000L))

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun String.isValidPhone(): Boolean {
    // Exactly eight digits with the first from 2 to 9: 91234567 passes, 12345678 fails.
    return Pattern.compile("^[23456789][0-9]{7}\$").matcher(this).matches()
}

fun String.replaceLocalize(locale: Locale): String {
    return this.replace("{language}", if (locale.language.startsWith("zh")) "zh-hk" else "en")
}

fun Long.formatDate(): String {
    val date = Date(this)
    val format = SimpleDateFormat("yyyy-MM-dd")
    // Fixed to GMT+8 whatever the device zone, so 0L gives 1970-01-01.
    format.timeZone = TimeZone.getTimeZone("GMT+8")
    return format.format(date)
}

package app.data

import android.content.Context

/**
 * All three fields start null, and nothing in this class sets them.
 */
class AppSettings(context: Context) {
    var label: String? = null
    var description: String? = null
    var badge: Int? = null
}

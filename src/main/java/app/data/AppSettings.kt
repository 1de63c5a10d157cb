/*
 * Holds token, refresh token and session id in memory, all null until assigned.
 */
package app.data

import android.content.Context

class AppSettings(context: Context) {
    var token: String? = null
    var refreshToken: String? = null
    var sessionId: Int? = null
}

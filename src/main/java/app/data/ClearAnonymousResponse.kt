/*
 * When an error arrives, removes the AnonymousResponse entry from the default shared preferences
 * of the auth manager's context.
 */
package app.data

import android.preference.PreferenceManager
import com.teldavex.vanclientv1.model.AnonymousResponse
import io.reactivex.functions.Consumer

class ClearAnonymousResponse(private val source: AuthSink, private val response: AnonymousResponse) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val context = source.authManager.context
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove("AnonymousResponse")
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply()
    }
}

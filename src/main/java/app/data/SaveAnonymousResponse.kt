/*
 * Serializes each AnonymousResponse to JSON with the auth manager's Moshi instance. The JSON is
 * then stored under the key AnonymousResponse in the default shared preferences.
 */
package app.data

import android.preference.PreferenceManager
import com.teldavex.vanclientv1.model.AnonymousResponse
import io.reactivex.functions.Consumer

class SaveAnonymousResponse(private val source: AuthSource) : Consumer<AnonymousResponse> {
    override fun accept(response: AnonymousResponse) {
        val context = source.authManager.context
        val moshi = source.authManager.moshi

        val adapter = moshi.adapter(AnonymousResponse::class.java)
        val json = adapter.toJson(response)

        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // A later save replaces any earlier value stored under the same key.
        editor.putString("AnonymousResponse", json)
        editor.apply()
    }
}

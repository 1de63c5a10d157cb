/*
 * Casts each value to Throwable and hands it to MapService.logError.
 */
package app.route.location

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Any> {
    override fun accept(t: Any) {
        MapService.logError(t as Throwable)
    }
}

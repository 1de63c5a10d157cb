package app.route.location

import com.teldavex.vanclientv1.api.loge
import io.reactivex.functions.Consumer

/**
 * Logs stream errors so they do not go to RxJava's default error handler.
 */
object ErrorLogger : Consumer<Any> {
    override fun accept(t: Any) {
        loge(t as Throwable)
    }
}

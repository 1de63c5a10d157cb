package app.ordering.view

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Consumer

/**
 * Hands each throwable, not just its message, to MapService.logError.
 */
object ReportErrorConsumer:Consumer<Throwable> {
    override fun accept(t:Throwable) {
        MapService.logError(t)
    }
}

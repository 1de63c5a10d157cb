/*
 * Passes the error's localized message to MapService.log; a null message is sent empty.
 */
package app.ordering.view

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Consumer

object ErrorMessageConsumer:Consumer<Throwable> {
    override fun accept(t:Throwable) {
        MapService.log(t.localizedMessage.orEmpty())
    }
}

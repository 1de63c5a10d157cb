/*
 * Passes every value through MapService.wrap as an RxJava mapping function.
 */
package app.ui.widget

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.functions.Function

object ResponseMapper: Function<Any, Any> {
    override fun apply(t: Any) = MapService.wrap(t)
}

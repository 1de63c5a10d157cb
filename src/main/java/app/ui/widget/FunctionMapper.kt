package app.ui.widget

import com.teldavex.vanclientv1.api.MapService
import io.reactivex.Observable
import io.reactivex.functions.Function

class FunctionMapper<T, R: Any>(val function: Function1<T, R?>) : Function<T, Any> {
    override fun apply(source: T): Any {
        val result = function(source)
        // A null result yields Observable.empty() instead of a wrapped value.
        return if (result != null) MapService.wrap(result) else Observable.empty<Any>()
    }
}

/*
 * Adapts a Kotlin function to an RxJava Consumer, dropping its result.
 */
package app.ordering.view

import io.reactivex.functions.Consumer

class FunctionConsumer(private val mapper: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(t: Any?) {
        mapper(t)
    }
}

/*
 * Adapts a Kotlin lambda to an RxJava Consumer for non-null items.
 */
package app.settings

import io.reactivex.functions.Consumer

class FunctionConsumer<T : Any>(private val action: (T) -> Unit) : Consumer<T> {

    override fun accept(item: T) {
        action(item)
    }
}

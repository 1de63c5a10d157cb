/*
 * Adapts a Kotlin lambda to an RxJava Consumer; items may be null.
 */
package app.settings

import io.reactivex.functions.Consumer

class TextBindingConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {

    override fun accept(item: T) {
        action(item)
    }
}

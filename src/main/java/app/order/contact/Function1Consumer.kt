/*
 * Adapts a Kotlin function into an RxJava Consumer by invoking it per item.
 */
package app.order.contact

import io.reactivex.functions.Consumer

class Function1Consumer<T>(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        callback(t)
    }
}

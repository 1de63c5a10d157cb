/*
 * Adapts a Kotlin function to an RxJava Consumer by calling it with each item.
 */
package app.order.other.fragment

import io.reactivex.functions.Consumer

class InvokeConsumer2<T>(private val mapper: (T) -> Unit): Consumer<T> {
  override fun accept(t: T) {
    mapper(t)
  }
}

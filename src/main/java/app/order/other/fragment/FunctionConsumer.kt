/*
 * Adapts a Kotlin function to an RxJava Consumer, calling it for each item.
 */
package app.order.other.fragment

import io.reactivex.functions.Consumer

class FunctionConsumer<T : Any>(val f: (T) -> Unit) : Consumer<T> {
  override fun accept(t: T) {
    f.invoke(t)
  }
}

/*
 * Adapts a receiver lambda to an RxJava Consumer, dropping its result.
 */
package app.history.page

import io.reactivex.functions.Consumer

internal class ConsumerAdapter(private val function: (Any).() -> Any) : Consumer<Any> {
  override fun accept(o1: Any) {
    function.invoke(o1)
  }
}

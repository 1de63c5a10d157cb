/*
 * Adapts a String lambda to an RxJava Consumer.
 */
package app.newsfeed.page

import io.reactivex.functions.Consumer

internal class UrlConsumer(private val function: (String) -> Unit) : Consumer<String> {
  override fun accept(o1: String) {
    function.invoke(o1)
  }
}

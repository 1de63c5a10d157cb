/*
 * Adapts a Kotlin function to an RxJava Consumer, ignoring its result.
 */
package app.order.create

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(value: Any) {
        function.invoke(value)
    }
}

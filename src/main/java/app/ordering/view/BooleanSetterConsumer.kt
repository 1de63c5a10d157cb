/*
 * Adapts a (Boolean)->Unit function, such as a view setter, into an Rx Consumer.
 */
package app.ordering.view

import io.reactivex.functions.Consumer

class BooleanSetterConsumer constructor(private val function:(Boolean)->Unit): Consumer<Boolean> {
    override fun accept(t: Boolean) {
        function(t)
    }

}

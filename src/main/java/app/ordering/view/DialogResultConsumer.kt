/*
 * Pops the owner's fragment on each Boolean; any other type throws ClassCastException.
 */
package app.ordering.view

import io.reactivex.functions.Consumer

class DialogResultConsumer<T> constructor(private val owner: OrderingFragment): Consumer<T> {
    override fun accept(t: T) {
        t as Boolean
        owner.popFragment()
    }

}

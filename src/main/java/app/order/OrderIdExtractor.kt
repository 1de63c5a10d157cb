/*
 * Unwraps a Fetch input to the order id used by the refresh stream.
 */
package app.order

import io.reactivex.functions.Function

object OrderIdExtractor : Function<OrderViewModel.OrderInput.Fetch, Int> {
    override fun apply(it: OrderViewModel.OrderInput.Fetch): Int {
        return it.orderId
    }
}

/*
 * Safe cast that returns a Fetch input, or null for anything else.
 */
package app.order

object FetchOrderCast : (Any?) -> OrderViewModel.OrderInput.Fetch? {
    override fun invoke(it: Any?): OrderViewModel.OrderInput.Fetch? {
        return it as? OrderViewModel.OrderInput.Fetch
    }
}

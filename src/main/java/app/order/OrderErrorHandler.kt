/*
 * Forwards every stream error to the view model's handleError method.
 */
package app.order

import io.reactivex.functions.Consumer

class OrderErrorHandler(private val viewModel: OrderViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        viewModel.handleError(t)
    }
}

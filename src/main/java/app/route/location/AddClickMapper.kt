/*
 * Turns any click emission into a request to add a location at index 1, ignoring the emitted
 * value.
 */
package app.route.location

import app.order.RouteEditorViewModel
import io.reactivex.functions.Function

object AddClickMapper : Function<Any, RouteEditorViewModel.RouteEditorInput> {
    override fun apply(t: Any): RouteEditorViewModel.RouteEditorInput
            = RouteEditorViewModel.RouteEditorInput.AddLocation(index = 1)
}

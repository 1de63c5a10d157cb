package app.route.location

import app.order.LocationViewModel
import io.reactivex.functions.Function

/**
 * Every add click becomes AddLocation with price 1. The click value is ignored.
 */
object AddClickMapper : Function<Any, LocationViewModel.RouteEditorInput> {
    override fun apply(t: Any): LocationViewModel.RouteEditorInput
            = LocationViewModel.RouteEditorInput.AddLocation(price = 1)
}

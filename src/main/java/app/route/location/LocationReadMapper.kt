/*
 * Casts each value to Boolean and wraps it as a CanNavigate booking input.
 */
package app.route.location

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object LocationReadMapper : Function<Any, BookingInput> {
    override fun apply(t: Any): BookingInput.CanNavigate = BookingInput.CanNavigate(canNavigate = t as Boolean)
}

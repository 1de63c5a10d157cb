package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

/**
 * Wraps the selected service list unchanged as a booking services input.
 */
object ServicesMapper: Function<List<Service>, BookingInput.ServicesInput> {
  override fun apply(t: List<Service>): BookingInput.ServicesInput {
    return BookingInput.ServicesInput(t)
  }
}

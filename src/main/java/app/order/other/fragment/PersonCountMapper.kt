package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

/**
 * Wraps the person counter value unchanged as a booking input.
 */
object PersonCountMapper: Function<Int, BookingInput.PersonCountInput> {
  override fun apply(t: Int): BookingInput.PersonCountInput {
    return BookingInput.PersonCountInput(t)
  }
}

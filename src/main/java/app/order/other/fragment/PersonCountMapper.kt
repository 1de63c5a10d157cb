/*
 * Wraps a person count integer in a BookingInput.PersonCount for the booking input relay.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object PersonCountMapper: Function<Int, BookingInput.PersonCount> {
  override fun apply(t: Int): BookingInput.PersonCount {
    return BookingInput.PersonCount(t)
  }
}

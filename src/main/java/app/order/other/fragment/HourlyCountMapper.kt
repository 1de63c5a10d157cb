/*
 * Wraps an hourly count integer in a BookingInput.HourlyCount for the booking input relay.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object HourlyCountMapper: Function<Int, BookingInput.HourlyCount> {
  override fun apply(t: Int): BookingInput.HourlyCount {
    return BookingInput.HourlyCount(t)
  }
}

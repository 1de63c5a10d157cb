package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

/**
 * Sends a String copy of the remark, not the live field text.
 */
object RemarkTextMapper: Function<CharSequence, BookingInput.RemarkInput> {
  override fun apply(t: CharSequence): BookingInput.RemarkInput {
    return BookingInput.RemarkInput(t.toString())
  }

}

/*
 * Wraps edited remark text in a BookingInput.Remark, taking a String snapshot of the CharSequence.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object RemarkTextMapper: Function<CharSequence, BookingInput.Remark> {
  override fun apply(t: CharSequence): BookingInput.Remark {
    return BookingInput.Remark(t.toString())
  }

}

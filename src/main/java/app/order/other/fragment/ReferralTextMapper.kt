/*
 * Wraps edited referral phone text in a BookingInput.Referral, taking a String snapshot of the
 * CharSequence.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object ReferralTextMapper: Function<CharSequence, BookingInput.Referral> {
  override fun apply(t: CharSequence): BookingInput.Referral {
    return BookingInput.Referral(t.toString())
  }

}

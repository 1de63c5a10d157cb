/*
 * Wraps edited coupon text in a BookingInput.Coupon, taking a String snapshot of the CharSequence.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import io.reactivex.functions.Function

object CouponTextMapper: Function<CharSequence, BookingInput.Coupon> {
  override fun apply(t: CharSequence): BookingInput.Coupon {
    return BookingInput.Coupon(t.toString())
  }
}

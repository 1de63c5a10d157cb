/*
 * Reduces a TipsAmount to its amount and wraps it in BookingInput.Tips, leaving the title out.
 */
package app.order.other.fragment

import app.order.BookingViewModel.BookingInput
import com.teldavex.vanclientv1.viewModel.TipsAmount
import io.reactivex.functions.Function

object TipsAmountMapper: Function<TipsAmount, BookingInput.Tips> {
  override fun apply(t: TipsAmount): BookingInput.Tips {
    return BookingInput.Tips(t.amount)
  }
}

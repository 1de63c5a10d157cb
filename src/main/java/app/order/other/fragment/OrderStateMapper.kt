/*
 * Turns each Unit emission into a TipsViewModel.Input.Modify that carries the SelectTips value
 * captured at construction.
 */
package app.order.other.fragment

import app.order.SelectTips
import app.order.TipsViewModel
import io.reactivex.functions.Function

class OrderStateMapper(
  private val state: SelectTips
): Function<Unit, TipsViewModel.Input.Modify> {
  override fun apply(t: Unit): TipsViewModel.Input.Modify {
    return TipsViewModel.Input.Modify(state)
  }
}

/*
 * Turns a checkbox's new checked value into a Modify input for one service: true gives
 * CheckboxAdd, false gives CheckboxRemove, always paired with the item.
 */
package app.order.other.fragment

import app.order.SelectService
import app.order.SelectServiceViewModel

import com.teldavex.vanclientv1.viewModel.SelectServiceState

import io.reactivex.functions.Function

class CheckboxMapper(private val item: SelectService) :
  Function<Boolean, SelectServiceViewModel.Input.Modify> {
  override fun apply(t: Boolean): SelectServiceViewModel.Input.Modify {
    val state = if (t) SelectServiceState.CheckboxAdd else SelectServiceState.CheckboxRemove
    return SelectServiceViewModel.Input.Modify(item, state)
  }
}

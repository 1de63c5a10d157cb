/*
 * Maps any Unit emission, typically a click, to a Modify input that marks this item with RadioAdd,
 * ignoring the input value.
 */
package app.order.other.fragment

import app.order.SelectService
import app.order.SelectServiceViewModel

import com.teldavex.vanclientv1.viewModel.SelectServiceState

import io.reactivex.functions.Function

class RadioAddMapper(private val item: SelectService) :
  Function<Unit, SelectServiceViewModel.Input.Modify> {
  override fun apply(t: Unit): SelectServiceViewModel.Input.Modify {
    return SelectServiceViewModel.Input.Modify(
      item, SelectServiceState.RadioAdd
    )
  }
}

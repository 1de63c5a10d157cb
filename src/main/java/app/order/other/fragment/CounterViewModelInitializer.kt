/*
 * Supplies a CounterViewModel on demand by resolving it through Koin from the given
 * ViewModelStoreOwner, with no qualifier and no parameters.
 */
package app.order.other.fragment

import androidx.lifecycle.ViewModelStoreOwner
import app.order.CounterViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CounterViewModelInitializer(private val owner: ViewModelStoreOwner):
    () -> CounterViewModel {
  override fun invoke(): CounterViewModel {
    return owner.getViewModel(CounterViewModel::class, null, null)
  }
}

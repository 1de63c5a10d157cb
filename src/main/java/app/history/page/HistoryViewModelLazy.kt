/*
 * Lazy initializer that gets the history OrderListPresenter from the component's Koin container
 * and ignores its qualifier and parameters.
 */
package app.history.page

import android.content.ComponentCallbacks
import app.order.OrderListPresenter
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

internal class HistoryViewModelLazy(
  private val callbacks: ComponentCallbacks,
  qualifier: Qualifier?,
  parameters: (() -> Any)?
) : () -> OrderListPresenter {
  override fun invoke(): OrderListPresenter {
    return callbacks.getKoin().get()
  }
}

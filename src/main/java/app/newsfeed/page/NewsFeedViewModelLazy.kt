/*
 * Lazy initializer that gets the news feed's ConfigViewModel from the component's Koin container
 * and ignores its qualifier and parameters.
 */
package app.newsfeed.page

import android.content.ComponentCallbacks
import app.data.ConfigViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

internal class NewsFeedViewModelLazy(
  private val callbacks: ComponentCallbacks,
  qualifier: Qualifier?,
  parameters: (() -> Any)?
) : () -> ConfigViewModel {
  override fun invoke(): ConfigViewModel {
    return callbacks.getKoin().get()
  }
}

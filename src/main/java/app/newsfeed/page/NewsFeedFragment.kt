/*
 * Loads the news feed into a web view from the ConfigViewModel's newsFeedUrl stream. The stream is
 * scheduled through MapService and tied to the fragment by autoDispose, while initViews only sets
 * the title.
 */
package app.newsfeed.page

import app.base.ui.BaseFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import kotlinx.android.synthetic.main.fragment_news_feed.*

class NewsFeedFragment : BaseFragment() {
  // The view model is resolved from Koin on first use, which is inside initData.
  private val configManager by lazy(LazyThreadSafetyMode.NONE, NewsFeedViewModelLazy(this, null, null))
  override fun getLayoutId() = R.layout.fragment_news_feed

  override fun initData() {
    // Each newsFeedUrl emission reloads the web view, so a later URL replaces the page.
    autoDispose(
        MapService
            .applySchedulers(configManager.output.newsFeedUrl)
            .subscribe(UrlConsumer(WebViewLoadUrlFunction(webview)))
    )
  }

  override fun initViews() {
    lblTitle.text = context?.getString(R.string.news)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

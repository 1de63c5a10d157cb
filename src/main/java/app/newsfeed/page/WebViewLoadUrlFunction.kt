/*
 * A function object that loads each given URL into its web view.
 */
package app.newsfeed.page

import android.webkit.WebView

internal class WebViewLoadUrlFunction(
  private val webView: WebView
) : (String) -> Unit {
  override fun invoke(p1: String) {
    webView.loadUrl(p1)
  }
}

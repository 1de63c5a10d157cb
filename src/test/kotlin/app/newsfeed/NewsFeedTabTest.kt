/*
 * Opens the news tab and checks that its WebView loads the backend's zh-hk news page under the
 * backend's own address, matching the app's language, and that the title shows the news string.
 */
package app.newsfeed

import android.webkit.WebView
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NewsFeedTabTest : StandInTest() {
    @Test
    fun showsTheConfiguredNewsPageInTheAppLanguage() {
        val news = startApp().tab(R.id.navigation_news)
        val webView = news.requireView().findViewById<WebView>(R.id.webview)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("${backend.url}/pages/news-zh-hk.html", shadowOf(webView).lastLoadedUrl)
        assertEquals(news.getString(R.string.news), news.text(R.id.lblTitle))
    }
}

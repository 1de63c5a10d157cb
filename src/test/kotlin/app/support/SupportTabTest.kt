/*
 * Exercises the support tab against the test backend. Contact us has to ask through a confirm
 * dialog before it starts a dial intent. Showing the tab asks Freshchat for the unread count, and
 * a message-count broadcast must cause exactly one more request. Report and FAQ open Freshchat
 * with fixed tag lists, and terms and surcharges load pages under backend.url in a
 * TextPairFragment. Results are read from Robolectric shadows and from the call list recorded on
 * Freshchat.
 */
package app.support

import android.content.Intent
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SupportTabTest : StandInTest() {

    @Test
    fun contactUsAsksThenOpensTheDialer() {
        val main = startApp()
        main.tab(R.id.navigation_support).click(R.id.vContactUs)
        waitFor { main.shownDialog() != null }
        main.shownDialog()!!.click(R.id.btnConfirm)
        // nextStartedActivity returns the intent that the confirm button started, taking it off
        // Robolectric's record of started activities.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:12345678", dial.dataString)
    }

    @Test
    fun reportAndFaqOpenTheSupportChatWithTheirTags() {
        val main = startApp()
        main.tab(R.id.navigation_support)
        // Showing the tab is enough to request the unread count.
        assertTrue(Freshchat.calls.contains("getUnreadCountAsync"))
        // a change of the unread count is asked for once, however often the tab was opened
        main.tab(R.id.navigation_record)
        val support = main.tab(R.id.navigation_support)
        // Cleared so the count below covers only what the broadcast triggers.
        Freshchat.calls.clear()
        // sendBroadcastSync delivers to every registered local receiver before it returns, so the
        // count can be read straight away.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(Intent("com.freshchat.consumer.sdk.MessageCountChanged"))
        // The tab was shown twice before this point, so a count of 1 means the second showing
        // added no second receiver.
        assertEquals(1, Freshchat.calls.count { it == "getUnreadCountAsync" })
        support.click(R.id.vReport)
        support.click(R.id.vFaq)
        // The recorded form is the method name, a colon, the tag list, then the title.
        assertTrue(Freshchat.calls.contains("showConversations:[online_support, van_pair],Leave us a message"))
        assertTrue(Freshchat.calls.contains("showFAQs:[how_to_use, normal_problems, vision],FAQ,CATEGORY"))
    }

    @Test
    fun termsAndSurchargesOpenTheConfiguredPages() {
        val main = startApp()
        main.tab(R.id.navigation_support).click(R.id.vTnc)
        waitFor { main.top() is TextPairFragment }
        val terms = main.top()
        val web = terms.requireView().findViewById<WebView>(R.id.webview)
        // The page path ends in zh-hk, which matches the locale the app starts with in these
        // tests.
        assertEquals("${backend.url}/pages/terms-zh-hk.html", shadowOf(web).lastLoadedUrl)
        assertEquals(terms.getString(R.string.support_tnc), terms.text(R.id.lblTitle))
        // Back returns to the support screen, so top() is again the screen that holds vSurcharges.
        main.onBackPressed()
        main.top().click(R.id.vSurcharges)
        waitFor { main.top() is TextPairFragment }
        assertEquals("${backend.url}/pages/surcharges-zh-hk.html", shadowOf(main.top().requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}

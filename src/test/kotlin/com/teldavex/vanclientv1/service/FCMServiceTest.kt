package com.teldavex.vanclientv1.service

import android.app.NotificationManager
import android.content.Context
import app.history.page.OrderDetailFragment
import app.order.FeedbackViewModel
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.model.OrderRequest
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.RemoteMessage
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class FCMServiceTest : StandInTest() {

    /**
     * Each push sets up a new service object, so nothing held in its fields carries from one
     * message to the next.
     */
    private fun push(vararg data: Pair<String, String>) {
        val message = RemoteMessage.Builder("app").apply { data.forEach { addData(it.first, it.second) } }.build()
        Robolectric.setupService(FCMService::class.java).onMessageReceived(message)
    }

    /**
     * single() fails when no notification or more than one was posted, so each caller also checks
     * that the message produced exactly one.
     */
    private fun shown() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.single()

    @Test
    fun aMessageWithoutAnOrderShowsTheFallbackTextsAndOpensNoOrder() {
        // No body and no orderId are sent, so the text must fall back to the string resource and
        // the tap intent must carry neither a data URI nor an explicit component.
        push("title" to "Van on the way")
        val notification = shown()
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Van on the way", shadowOf(notification).contentTitle)
        assertEquals(context.getString(R.string.pushmessage_clientorderresult_message), shadowOf(notification).contentText)
        // savedIntent is the intent the PendingIntent was built from.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertNull(opens.data)
        assertNull(opens.component)
    }

    @Test
    fun anOrderMessageOpensThatOrderThroughTheSplash() {
        startApp()
        // The order is made through the app's own ClientService so that it belongs to this
        // device's session, because the backend's clientorder lookup answers only orders of the
        // calling device.
        val order = KoinContextHandler.get().get<ClientService>()
            .createOrder(OrderRequest(districtIds = listOf(102, 103), customerName = "Chan", customerPhoneNumber = "91234567")).blockingGet()
        push("title" to "Driver found", "orderId" to order.orderId.toString())
        val opens = shadowOf(shown().contentIntent).savedIntent
        assertEquals("c4v://order?id=${order.orderId}", opens.dataString)

        val main = startApp(opens)
        assertTrue(main.top() is OrderDetailFragment)
        assertEquals(MainActivity.TAB_RECORD, main.fragNavController.currentStackIndex)
        // The backend splits OrderIds at commas, so for one order the whole value equals its id.
        waitFor { backend.requests.any { it.path.endsWith("clientorder") && it.query["OrderIds"] == order.orderId.toString() } }
    }

    @Test
    fun aSupportChatMessageGoesToTheChatSdk() {
        push("source" to "freshchat_user", "body" to "Hello")
        // single() passes only if the shared log holds one call, so the message reached the SDK
        // and nothing else did.
        assertTrue(Freshchat.calls.single().startsWith("handleFcmMessage"))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenReachesTheRegisteredDevice() {
        startApp()
        Robolectric.setupService(FCMService::class.java).onNewToken("token-1")
        // The token lands under PushToken through PUT mobiledevice, and single() also requires
        // that exactly one device is registered.
        waitFor { backend.devices.values.single()["PushToken"] == "token-1" }
        assertTrue(Freshchat.calls.contains("setPushRegistrationToken:token-1"))
    }

    @Test
    fun feedbackReachesTheServer() {
        startApp()
        val feedback = KoinContextHandler.get().get<FeedbackViewModel>()
        val sent = feedback.output.submitted.test()
        val failed = feedback.output.error.test()
        // a failed submit is reported, and the next one is sent
        backend.failNext("client/feedback")
        feedback.inputRelay.accept(FeedbackViewModel.Input.Submit("Chan", "chan@example.com", "Great drivers", true))
        // The second submit waits for the error, so it reaches the server after the queued failure
        // is spent.
        waitFor { failed.valueCount() == 1 }
        feedback.inputRelay.accept(FeedbackViewModel.Input.Submit("Chan", "chan@example.com", "Great drivers", true))
        waitFor { sent.valueCount() == 1 }
        // The failed request never reached the feedback handler, so only the second one is stored,
        // under the JSON's own lowercase keys.
        assertEquals("Great drivers", backend.feedbacks.single()["message"])
    }
}

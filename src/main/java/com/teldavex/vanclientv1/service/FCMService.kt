/*
 * Handles Firebase Cloud Messaging pushes and token updates. Freshchat messages go to that SDK;
 * any other message posts a high-priority notification whose tap opens an order link when the data
 * carries orderId. onNewToken passes each new token to AuthManager's input relay and to Freshchat.
 */
package com.teldavex.vanclientv1.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.data.AuthManager

import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.extension.Push
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.android.ext.android.inject

class FCMService : FirebaseMessagingService(), org.koin.core.KoinComponent {

    /**
     * inject is lazy, so AuthManager is resolved from Koin only when onNewToken reads value.
     */
    private val authManager = inject<AuthManager>()

    override fun onMessageReceived(msg: RemoteMessage) {

        // Text falls back from the notification payload to data keys to string resources, so
        // data-only messages still show text.
        val title = msg.notification?.title ?: msg.data["title"] ?:
                applicationContext.getString(R.string.app_name)
        val body = msg.notification?.body ?: msg.data["body"] ?:
                applicationContext.getString(R.string.pushmessage_clientorderresult_message)

        MapService.log("Notification: $title | $body | Data: ${msg.data}")

        // Runs after logging, so Freshchat messages are logged too, but no notification is posted
        // here for them.
        if (Freshchat.isFreshchatNotification(msg)) {
            Freshchat.handleFcmMessage(applicationContext, msg)
            return
        }

        val channelName = Push.System.name
        // orderId is URI-encoded before going into the query; without it, a blank Intent is used.
        val notifyIntent: Intent = if ("orderId" in msg.data) Intent.parseUri("c4v://order?id=${Uri.encode(msg.data["orderId"])}",
                0) else Intent()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE)
                as? NotificationManager

        notificationManager?.run {
            // Notification channels exist only from Android O onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                    vibrationPattern = longArrayOf(0, 100, 0, 100, 0, 100, 0) // three 100ms vibrations without delay
                    enableVibration(true)
                }.also {
                    createNotificationChannel(it)
                }
            }

            NotificationCompat.Builder(this@FCMService, channelName).apply {
                setSmallIcon(R.drawable.ic_airport_shuttle_black_48dp)
                setAutoCancel(true)
                setContentTitle(title)
                setContentText(body)
                setContentIntent(PendingIntent.getActivity(this@FCMService, 0,
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_ONE_SHOT))
                setVibrate(longArrayOf(0, 100, 0, 100, 0, 100, 0))
                priority = NotificationCompat.PRIORITY_HIGH
            }.also {
                // Fixed id 0 makes each new push replace the previous notification.
                NotificationManagerCompat.from(this@FCMService).notify(0, it.build())
            }
        }
    }

    override fun onNewToken(token: String) {
        MapService.log("FCM: $token")
        authManager.value.inputRelay.accept(AuthManager.Input.PushToken(token))
        Freshchat.getInstance(applicationContext).setPushRegistrationToken(token)
    }
}

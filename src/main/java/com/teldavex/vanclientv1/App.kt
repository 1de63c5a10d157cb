package com.teldavex.vanclientv1

import android.content.Context
import app.di.allModules
import app.locale.LocaleApplication
import app.locale.LocaleUtils
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatWebViewListener
import com.teldavex.vanclientv1.api.MapService
import com.google.firebase.FirebaseApp
import java.lang.ref.WeakReference
import java.util.Locale
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : LocaleApplication() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(allModules)
        }
        FirebaseApp.initializeApp(this)
        val freshchatConfig =
            FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY")
        freshchatConfig.domain = "msdk.freshchat.com"
        // If you want to restrict the camera feature in chat screen
        freshchatConfig.isCameraCaptureEnabled = true

        // If you want to restrict the Gallery Image selection feature in chat screen
        freshchatConfig.isGallerySelectionEnabled = true

        freshchatConfig.isResponseExpectationEnabled = true
        Freshchat.getInstance(this).init(freshchatConfig)
        // The listener property is initialised when App is constructed, so it is already set when
        // onCreate runs.
        Freshchat.getInstance(this).webviewListener = webViewListener


        LocaleUtils.apply {
            // MapService gets the locale as read before the fallback below is applied.
            MapService.setLanguage(getLocale(this@App).toString())

            // Only Traditional Chinese and English are kept; anything else falls back to Traditional Chinese
            if (getLocale(this@App) != Locale.TRADITIONAL_CHINESE && getLocale(this@App) != Locale.ENGLISH) {
                setLocale(this@App, Locale.TRADITIONAL_CHINESE)
                // Freshchat is notified only when the locale was actually replaced.
                Freshchat.notifyAppLocaleChange(this@App)
            }
        }
    }

    // Re-applies the stored locale when the Freshchat web view changes it
    val webViewListener: FreshchatWebViewListener = WebViewLocaleListener()

    class WebViewLocaleListener : FreshchatWebViewListener {
        override fun onLocaleChangedByWebView(activityContext: WeakReference<Context?>) {
            // The weak reference is cleared once the activity is gone, and the !! below would then
            // throw.
            if (activityContext.get() == null) return
            LocaleUtils.apply {
                // Writes back the locale LocaleUtils reports, overriding the web view's change.
                setLocale(activityContext.get()!!, getLocale(activityContext.get()!!))
            }
        }
    }
}

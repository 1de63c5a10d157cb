package com.teldavex.vanclientv1

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.activity.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend
import java.time.Duration

/**
 * Runs the app (App from the manifest) against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend().start()
        System.setProperty("backend.host", backend.url)
        Freshchat.calls.clear()
    }

    @After
    fun stopBackend() {
        stopKoin()
        backend.stop()
    }

    /** Lets the main looper, its clock and the app's background threads run until [done] holds. */
    fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** The splash from the launcher intent, run until it opens the main screen. */
    fun startApp(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val splash = launch(SplashActivity::class.java, intent).get()
        var next: Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return launch(MainActivity::class.java, next).get()
    }

    fun FragmentActivity.visibleFragments() = supportFragmentManager.fragments.filter { it.isVisible }
}

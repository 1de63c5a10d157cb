package com.teldavex.vanclientv1

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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
    private val launched = mutableListOf<ActivityController<*>>()

    /** Added to the stand-in's clock: a test moves the stand-in's time on by raising it. */
    @Volatile var clockShift = 0L

    @Before
    fun startBackend() {
        backend = Backend { System.currentTimeMillis() + clockShift }.start()
        System.setProperty("backend.host", backend.url)
        Freshchat.calls.clear()
    }

    @After
    fun stopBackend() {
        // closes the screens, so that their polling stops before the next test's app starts
        launched.forEach { runCatching { it.pause().stop().destroy() } }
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

    /** Lets [ms] pass on the main looper and the background threads, e.g. for a debounce. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        waitFor { System.currentTimeMillis() >= end }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }

    /** Recreates [activity] as a rotation does, its state saved and restored, and returns the new one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T = launched.first { it.get() === activity }.recreate().get() as T

    /** The splash from the launcher intent, run until it opens the main screen. */
    fun startApp(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        val splash = launch(SplashActivity::class.java, intent).get()
        var next: Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return launch(MainActivity::class.java, next).get()
    }

    fun FragmentActivity.visibleFragments() = supportFragmentManager.fragments.filter { it.isVisible }

    /** Taps a bottom navigation tab and returns the screen on top of it once its view is up. */
    fun MainActivity.tab(itemId: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        return top()
    }

    fun MainActivity.top(): Fragment {
        waitFor { fragNavController.currentFrag?.view != null }
        return fragNavController.currentFrag!!
    }

    fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    fun FragmentActivity.shownDialog(): DialogFragment? =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }
}

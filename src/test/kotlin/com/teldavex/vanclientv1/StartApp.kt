package com.teldavex.vanclientv1

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.activity.SplashActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: App and the launcher SplashActivity as Android starts them, against
 * the backend stand-in, run until the main screen shows or a dialog waits for an answer; then
 * prints what the screen shows. Not part of the test run.
 */
class StartApp : StandInTest() {

    @Test
    fun start() {
        var activity: FragmentActivity = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()
        waitFor(60_000) {
            shadowOf(activity).nextStartedActivity?.let { activity = launch(MainActivity::class.java, it).get() }
            activity is MainActivity || dialogs(activity).isNotEmpty()
        }
        waitFor { activity !is MainActivity || activity.supportFragmentManager.fragments.any { it.isResumed } }
        println("Activity: ${activity.javaClass.simpleName}")
        println("Fragments: ${fragments(activity.supportFragmentManager.fragments).joinToString { it.javaClass.simpleName }}")
        println("Texts: ${texts(activity.window.decorView)}")
        dialogs(activity).forEach { println("Dialog ${it.javaClass.simpleName}: ${texts(it.dialog!!.window!!.decorView)}") }
    }

    private fun dialogs(activity: FragmentActivity) =
        fragments(activity.supportFragmentManager.fragments).filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }

    private fun fragments(list: List<Fragment>): List<Fragment> =
        list.filter { it.isVisible }.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

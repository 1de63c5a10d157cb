/*
 * Tests the splash flow under different version settings on the backend, each set before the
 * splash is launched. Both versions equal to BuildConfig.VERSION_CODE lead straight to
 * MainActivity after the session request. A minimum above the current version forces an update
 * dialog that can only open the store. A recommended version above it offers a later button that
 * continues to the main screen. A failing device call shows a single error alert, and after OK the
 * app does not move on to MainActivity.
 */
package com.teldavex.vanclientv1.activity

import android.content.Intent
import android.view.View
import com.teldavex.vanclientv1.BuildConfig
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : StandInTest() {

    /**
     * Launches the splash on its own, without waiting for MainActivity, so each test can stop at a
     * dialog.
     */
    private fun splash() = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()

    @Test
    fun opensTheMainScreenOnceConfigAnimationAndSessionAreReady() {
        // Both versions equal the installed version code, so no update dialog is shown.
        backend.androidMinVersion = BuildConfig.VERSION_CODE
        backend.androidRecommendVersion = BuildConfig.VERSION_CODE
        val main = startApp()
        assertTrue(backend.requests.any { it.path.endsWith("clientsession") })
        // The main screen opens on the TAB_C4V stack.
        assertEquals(MainActivity.TAB_C4V, main.fragNavController.currentStackIndex)
    }

    @Test
    fun forceUpdateOpensTheStore() {
        // Only the minimum is raised, which makes the update mandatory.
        backend.androidMinVersion = BuildConfig.VERSION_CODE + 1
        val splash = splash()
        waitFor { splash.shownDialog() != null }
        val dialog = splash.shownDialog()!!
        assertEquals(splash.getString(R.string.app_update_now), dialog.text(R.id.btnConfirm))
        // The cancel button is hidden, so the forced update cannot be skipped.
        assertTrue(!dialog.requireView().findViewById<View>(R.id.btnCancel).isShown)
        dialog.click(R.id.btnConfirm)
        // The store is opened through a market URI that names this app's package.
        assertEquals("market://details?id=${splash.packageName}", shadowOf(splash).nextStartedActivity.dataString)
    }

    @Test
    fun recommendedUpdateCanBeLeftForLater() {
        // Only the recommended version is raised, so the dialog offers a later option.
        backend.androidRecommendVersion = BuildConfig.VERSION_CODE + 1
        val splash = splash()
        waitFor { splash.shownDialog() != null }
        val dialog = splash.shownDialog()!!
        assertEquals(splash.getString(R.string.app_update_later), dialog.text(R.id.btnCancel))
        dialog.click(R.id.btnCancel)
        var next: Intent? = null
        // Leaving the update for later lets the splash go on, and the started intent has to be
        // polled because it comes asynchronously.
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aFailingStartCallShowsOneAlertThatOkDismisses() {
        // The next device registration request fails with status 530, and the message shown here
        // is what the alert must display.
        backend.failNext("mobiledevice", 530, "Device registration is closed")
        val splash = splash()
        waitFor { splash.shownDialog() != null }
        val dialog = splash.shownDialog()!!
        assertEquals(splash.getString(R.string.oops), dialog.text(R.id.lblTitle))
        assertEquals("Device registration is closed", dialog.text(R.id.lblContent))
        dialog.click(R.id.btnConfirm)
        // OK closes the alert and no second one appears in its place.
        waitFor { splash.shownDialog() == null }
        // With the start call failed, the main screen is never started.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}

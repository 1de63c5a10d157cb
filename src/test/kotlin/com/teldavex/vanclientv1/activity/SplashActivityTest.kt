package com.teldavex.vanclientv1.activity

import android.content.Intent
import android.widget.TextView
import app.dialog.ConfirmDialog
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : StandInTest() {

    private fun splash() = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()

    private fun SplashActivity.dialog(): ConfirmDialog? =
        supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.dialog?.isShowing == true }

    private fun ConfirmDialog.text(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun opensTheMainScreenOnceConfigAnimationAndSessionAreReady() {
        val main = startApp()
        assertTrue(backend.requests.any { it.path.endsWith("clientsession") })
        assertEquals(MainActivity.TAB_C4V, main.fragNavController.currentStackIndex)
    }

    @Test
    fun forceUpdateOpensTheStore() {
        backend.androidMinVersion = 200
        val splash = splash()
        waitFor { splash.dialog() != null }
        val dialog = splash.dialog()!!
        assertEquals(splash.getString(R.string.app_update_now), dialog.text(R.id.btnConfirm).text)
        assertTrue(!dialog.text(R.id.btnCancel).isShown)
        dialog.text(R.id.btnConfirm).performClick()
        assertEquals("market://details?id=${splash.packageName}", shadowOf(splash).nextStartedActivity.dataString)
    }

    @Test
    fun recommendedUpdateCanBeLeftForLater() {
        backend.androidRecommendVersion = 200
        val splash = splash()
        waitFor { splash.dialog() != null }
        splash.dialog()!!.text(R.id.btnCancel).also { assertEquals(splash.getString(R.string.app_update_later), it.text) }.performClick()
        var next: Intent? = null
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aFailingStartCallShowsOneAlertThatOkDismisses() {
        backend.failNext("mobiledevice", 530, "Device registration is closed")
        val splash = splash()
        waitFor { splash.dialog() != null }
        val dialog = splash.dialog()!!
        assertEquals(splash.getString(R.string.oops), dialog.text(R.id.lblTitle).text)
        assertEquals("Device registration is closed", dialog.text(R.id.lblContent).text)
        dialog.text(R.id.btnConfirm).performClick()
        waitFor { splash.dialog() == null }
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}

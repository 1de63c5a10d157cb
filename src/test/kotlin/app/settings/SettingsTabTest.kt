/*
 * Drives the settings tab of a freshly started app through the StandInTest helpers. The contact
 * editor is reached from the settings screen and filled in, and a valid save must show up in the
 * settings labels and in the default shared preferences, while a short phone must keep Save
 * disabled. Picking the second language row and saving must switch the app locale and record a
 * locale call on Freshchat. Every check on screen state sits behind waitFor or settle, because
 * validation, saving and navigation finish on the main looper or on background threads after the
 * triggering call returns.
 */
package app.settings

import android.preference.PreferenceManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.locale.LocaleUtils
import app.order.ContactPresenter
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.get
import java.util.Locale

class SettingsTabTest : StandInTest() {

    /**
     * Sets the text directly. The screen's validation reacts to the change later, so callers poll
     * or settle before they read the button state.
     */
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun contactScreen(main: MainActivity): Fragment {
        main.tab(R.id.navigation_setting).click(R.id.btnChange)
        // The assertion fails at once if the Change button led somewhere other than the contact
        // editor, and settle gives the new screen time to attach its listeners before any typing.
        return main.top().also { assertTrue(it is ContactFragment); settle() }
    }

    @Test
    fun showsTheVersionAndSavesAValidContact() {
        val main = startApp()
        assertEquals("3.0.9 (158)", main.tab(R.id.navigation_setting).text(R.id.lblVersion))
        val contact = contactScreen(main)
        contact.type(R.id.tfContactName, "Chan Tai Man")
        contact.type(R.id.tfContactPhone, "91234567")
        // Save turns on only after both fields have been validated, which happens after setText
        // returns, so it is polled rather than read once.
        waitFor { contact.requireView().findViewById<android.view.View>(R.id.btnSave).isEnabled }
        contact.click(R.id.btnSave)
        // the save runs on the io thread: it ends before the main looper shows the settings again
        val savedPhone = contact.get<ContactPresenter>().output.phone
        // blockingFirst reads the presenter's current phone on each pass, and the loop ends once
        // it reports the typed number.
        while (savedPhone.blockingFirst() != "91234567") Thread.sleep(10)
        waitFor { main.top() is SettingsFragment }
        val settings = main.top()
        // The label is filled after the settings screen is back on top, so it is polled as well.
        waitFor { settings.text(R.id.lblContact) == "91234567" }
        assertEquals("Chan Tai Man", settings.text(R.id.lblName))
        assertTrue(settings.requireView().findViewById<android.view.View>(R.id.vContactInfo).isShown)
        // The phone is stored under the "phone" key, the same key the booking wizard test reads.
        assertEquals("91234567", PreferenceManager.getDefaultSharedPreferences(main).getString("phone", null))
    }

    @Test
    fun anInvalidPhoneKeepsSaveDisabled() {
        val contact = contactScreen(startApp())
        contact.type(R.id.tfContactName, "Chan Tai Man")
        contact.type(R.id.tfContactPhone, "1234")
        // Gives validation 600 ms, so a late enable would be caught by the assertion below.
        settle()
        assertFalse(contact.requireView().findViewById<android.view.View>(R.id.btnSave).isEnabled)
    }

    @Test
    fun savingALanguageAppliesItAndTellsTheSupportChat() {
        val main = startApp()
        main.tab(R.id.navigation_setting).click(R.id.vLanguage)
        val language = main.top() as LanguageFragment
        val rows = language.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        // Waits until both language rows are laid out, so that child 1 exists before it is
        // clicked.
        waitFor { rows.childCount == 2 }
        rows.getChildAt(1).performClick()
        language.click(R.id.btnSave)
        waitFor { main.top() is SettingsFragment }
        assertEquals(Locale.ENGLISH, LocaleUtils.getLocale(main))
        // The calls on Freshchat are recorded as strings that begin with the method name, so
        // startsWith matches whatever arguments follow.
        assertTrue(Freshchat.calls.any { it.startsWith("notifyAppLocaleChange") })
    }
}

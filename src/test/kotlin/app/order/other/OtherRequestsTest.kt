/*
 * Tests the other-requests step of the booking wizard: persons and hours counters, the
 * extra-services and loading sub-screens, and the tip screen. Each choice is checked on the wizard
 * screen and then in the body of the next price enquiry, which the app sends again after every
 * change. The sub-screens open on top of the wizard and return to it on Save or on the toolbar's
 * back arrow, and only Save keeps the new choice. Limits are tested by tapping each counter button
 * and reading the count after a short settle.
 */
package app.order.other

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.order.BookingWizardTest
import app.order.other.fragment.SelectTipsFragment
import app.order.other.fragment.SpecialRequestFragment
import com.teldavex.vanclientv1.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * Builds on BookingWizardTest, whose bookUntilOtherRequests drives the app up to this step.
 */
class OtherRequestsTest : BookingWizardTest() {

    /**
     * Turns a label such as "HKD$710" into 710; a non-integer rest throws NumberFormatException.
     */
    private fun amountOf(text: String) = text.removePrefix("HKD$").toInt()

    @Test
    fun eachChoiceGoesIntoTheBookingAndRequotesThePrice() {
        val main = startApp()
        val state = main.bookUntilOtherRequests()
        // The total is checked against this starting price plus the added charges, so the base
        // journey price need not be known.
        val before = amountOf(state.text(R.id.lblAmount))

        state.count(0, R.id.btnAdd)
        // Hours start at 0, and one Add jumps straight to 3.
        state.count(1, R.id.btnAdd)
        waitFor { state.step().row(R.id.rvCounter, 0).text(R.id.lblCount) == "2" }
        waitFor { state.step().row(R.id.rvCounter, 1).text(R.id.lblCount) == "3" }

        // Extra services (checkbox): driver helps carry, + HKD$50
        state.step().row(R.id.rvService, 0).performClick()
        waitFor { main.top() is SpecialRequestFragment }
        val extras = main.top()
        assertEquals("附加服務", extras.label(R.id.lblTitle))
        extras.row(R.id.rv, 0).performClick()
        // The sub-screen shows the picked service's price before anything is saved.
        waitFor { extras.label(R.id.lblPrice) == "+ HKD$50" }
        extras.click(R.id.btnSave)
        waitFor { main.top() == state }
        // The services row counts the saved choices of its group.
        waitFor { state.step().row(R.id.rvService, 0).text(R.id.lblCount) == "1" }

        // Loading (radio): upstairs by lift, + HKD$40
        main.chooseServices(1, 1)
        waitFor { state.step().row(R.id.rvService, 1).text(R.id.lblSelected) == "有升降機送上樓" }

        state.step().click(R.id.vTips)
        waitFor { main.top() is SelectTipsFragment }
        val tips = main.top()
        tips.row(R.id.rv, 2).performClick()
        waitFor { tips.label(R.id.lblPrice) == "+ HKD$20" }
        tips.click(R.id.btnSave)
        waitFor { main.top() == state }
        waitFor { state.step().text(R.id.lblTips) == "HKD$20" }

        waitFor {
            val body = lastBody("clientenquiryprice")!!
            // ServiceIds lists the extra service 11 and the loading option 22. The total then
            // grows by 60 + 540 + 90 + 20 = 710.
            body["Passengers"] == 2 && body["Hourly"] == 3 && body["ServiceIds"] == listOf(11, 22) && body["Tips"] == 20
        }
        // a helper 60, three hours 3 × 180, the two services 50 + 40, the tip 20
        waitFor { state.text(R.id.lblAmount) == "HKD$${before + 60 + 540 + 90 + 20}" }
    }

    @Test
    fun countersStopAtTheirLimits() {
        val main = startApp()
        val state = main.bookUntilOtherRequests()
        fun count(row: Int) = state.step().row(R.id.rvCounter, row).text(R.id.lblCount)
        fun tap(row: Int, button: Int, expected: String) {
            state.count(row, button)
            // The short settle lets the count update, or stay the same at a limit, before the
            // exact text is read.
            settle(200)
            assertEquals(expected, count(row))
        }
        waitFor { count(0) == "1" && count(1) == "0" }

        // hours: none, or 3 to 12
        tap(1, R.id.btnReduce, "0")
        tap(1, R.id.btnAdd, "3")
        tap(1, R.id.btnReduce, "0")
        // Hours move only between 0 and 3 at the bottom, in both directions.
        tap(1, R.id.btnAdd, "3")
        (4..12).forEach { tap(1, R.id.btnAdd, "$it") }
        // A thirteenth hour is refused, so the count stays 12.
        tap(1, R.id.btnAdd, "12")

        // persons: 0 to 5
        tap(0, R.id.btnReduce, "0")
        // Persons stop at 0.
        tap(0, R.id.btnReduce, "0")
        (1..5).forEach { tap(0, R.id.btnAdd, "$it") }
        tap(0, R.id.btnAdd, "5")
        // The enquiry still goes out at both maxima, and the refusal comes back from it.
        waitFor { lastBody("clientenquiryprice")!!.let { it["Passengers"] == 5 && it["Hourly"] == 12 } }

        // A van takes three: the stand-in refuses five, the app shows why and Next stays off.
        waitFor { main.shownDialog() != null }
        assertEquals(main.getString(R.string.oops), main.shownDialog()!!.text(R.id.lblTitle))
        // A refused quote leaves Next off.
        assertFalse(state.find(R.id.btnNext).isEnabled)
    }

    @Test
    fun backDiscardsThePendingChoice() {
        val main = startApp()
        val state = main.bookUntilOtherRequests()
        fun back() {
            val bar = main.top().find(R.id.topAppBar) as Toolbar
            // The back arrow has no id, so it is found among the toolbar's children by its content
            // description.
            bar.children.first { it.contentDescription == bar.navigationContentDescription }.performClick()
            waitFor { main.top() == state }
        }

        // ticks the driver helping carry, leaves by the back arrow, then ticks pets and saves
        state.step().row(R.id.rvService, 0).performClick()
        waitFor { main.top() is SpecialRequestFragment }
        main.top().row(R.id.rv, 0).performClick()
        waitFor { main.top().label(R.id.lblPrice) == "+ HKD$50" }
        back()
        state.step().row(R.id.rvService, 0).performClick()
        waitFor { main.top() is SpecialRequestFragment }
        val extras = main.top()
        // The tick left by the back arrow was not kept.
        assertFalse(extras.row(R.id.rv, 0).findViewById<View>(R.id.btnSelect).isSelected)
        extras.row(R.id.rv, 1).performClick()
        waitFor { extras.row(R.id.rv, 1).findViewById<View>(R.id.btnSelect).isSelected }
        settle(200)
        // Only pets is ticked, so the price is its HKD$30 and not 30 + 50.
        assertEquals("+ HKD$30", extras.label(R.id.lblPrice))
        extras.click(R.id.btnSave)
        waitFor { main.top() == state }

        // picks a HKD$10 tip, leaves by the back arrow, then saves the tips screen as it shows
        state.step().click(R.id.vTips)
        waitFor { main.top() is SelectTipsFragment }
        main.top().row(R.id.rv, 1).performClick()
        waitFor { main.top().label(R.id.lblPrice) == "+ HKD$10" }
        back()
        state.step().click(R.id.vTips)
        waitFor { main.top() is SelectTipsFragment }
        val tips = main.top()
        settle(200)
        // The tip picked before leaving by the back arrow was dropped, so the screen reopens at 0.
        assertEquals("+ HKD$0", tips.label(R.id.lblPrice))
        tips.click(R.id.btnSave)
        waitFor { main.top() == state }

        // Only service 12, the second extra service, was saved.
        waitFor { lastBody("clientenquiryprice")!!["ServiceIds"] == listOf(12) }
        settle()
        assertEquals(0, lastBody("clientenquiryprice")!!["Tips"])
        // With a zero tip the wizard hides its tip label.
        assertFalse(state.step().find(R.id.lblTips).isShown)
    }
}

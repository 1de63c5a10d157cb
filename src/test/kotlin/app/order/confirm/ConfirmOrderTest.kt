/*
 * Tests the last wizard step, where the booking is summarised and the order placed. The helper
 * fills the other-requests step with two persons, the first extra service and the third tip, then
 * waits for the price enquiry to carry those choices before pressing Next. Each test then compares
 * the confirm screen with a quote that Catalog recomputes from the last enquiry body. The first
 * test walks the terms toggle and the cancel path of the confirmation dialog. The second test
 * confirms the order and reads the order the backend stored.
 */
package app.order.confirm

import android.view.View
import app.order.BookingWizardTest
import app.ordering.view.OrderingFragment
import app.ui.order.state.OrderStateFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Catalog
import stubs.backend.JsonMap
import stubs.backend.quote

/**
 * Runs on BookingWizardTest, which supplies startApp, waitFor, lastBody, backend and the row, text
 * and click helpers used here.
 */
class ConfirmOrderTest : BookingWizardTest() {

    /** From the start to the confirm screen, with two persons, the driver helping carry (+50) and a HKD$20 tip. */
    private fun MainActivity.bookUntilConfirm(first: (OrderStateFragment) -> Unit = {}): OrderConfirmFragment {
        // The first callback runs on the other-requests step before any counter is touched, so a
        // test can add remarks or a coupon that the later enquiries carry.
        val state = bookUntilOtherRequests()
        first(state)
        state.count(0, R.id.btnAdd)
        // The persons counter starts at 1, so one Add gives "2".
        waitFor { state.step().row(R.id.rvCounter, 0).text(R.id.lblCount) == "2" }
        chooseServices(0, 0)
        chooseTip(2)
        // Waits for these values in the enquiry body, so the confirm screen is built from a price
        // that already includes the two persons, service 11 and the HKD$20 tip.
        waitFor { lastBody("clientenquiryprice")!!.let { it["Passengers"] == 2 && it["ServiceIds"] == listOf(11) && it["Tips"] == 20 } }
        waitFor { state.find(R.id.btnNext).isEnabled }
        state.click(R.id.btnNext)
        // Next only leads here once the enquiry has succeeded and enabled the button.
        waitFor { top() is OrderConfirmFragment }
        return top() as OrderConfirmFragment
    }

    /**
     * Reads the Chinese text from a charge's Name map, which is what the other-charges rows show.
     */
    private fun JsonMap.cht() = (this["Name"] as JsonMap)["CHT"]

    /** What the stand-in quotes for the booking as last sent. */
    private fun quote() = Catalog().quote(lastBody("clientenquiryprice")!!, System.currentTimeMillis() / 1000)

    @Test
    fun theSummaryShowsTheBookingAndNextWaitsForTheTerms() {
        val main = startApp()
        val confirm = main.bookUntilConfirm()
        val quote = quote()
        // In "HKD$${...}" the first dollar sign is a literal, because it is not followed by a name
        // or brace, so the label reads HKD$ followed by the amount.
        waitFor { confirm.text(R.id.lblAmount) == "HKD$${quote.amount}" }

        // the stops, the journey price on the first
        val journey = quote.charges.first { it["Item"] == "Journey" }["Value"]
        // Only the first stop carries a price, the Journey charge, and the second stop hides its
        // price view.
        waitFor { confirm.row(R.id.rvLocation, 0).text(R.id.lblLocationPrice) == "HKD$$journey" }
        assertEquals("香港中環金融街8號", confirm.row(R.id.rvLocation, 0).text(R.id.lblLocation))
        assertEquals("香港尖沙咀廣東道3-27號", confirm.row(R.id.rvLocation, 1).text(R.id.lblLocation))
        assertFalse(confirm.row(R.id.rvLocation, 1).findViewById<View>(R.id.lblLocationPrice).isShown)
        // the services of each group with their total
        val extras = confirm.row(R.id.rvService, 0)
        assertEquals(listOf("附加服務", "司機幫手搬運", "+ HKD$50"), listOf(extras.text(R.id.lblTitle), extras.text(R.id.lblValue), extras.text(R.id.lblPrice)))
        val loading = confirm.row(R.id.rvService, 1)
        // A group with nothing chosen shows "-" and an empty price.
        assertEquals(listOf("上落貨", "-", ""), listOf(loading.text(R.id.lblTitle), loading.text(R.id.lblValue), loading.text(R.id.lblPrice)))
        // the other charges as quoted
        val others = quote.charges.filter { it["Item"] != "Journey" && it["Value"] != 0 }
        // Makes sure the loop below checks real rows and cannot pass on an empty list.
        assertTrue(others.any { it["Item"] == "Others" } && others.any { it["Item"] == "Tips" })
        others.forEachIndexed { i, charge ->
            val row = confirm.row(R.id.rvOther, i)
            assertEquals(listOf(charge.cht(), "+ HKD$${charge["Value"]}"), listOf(row.text(R.id.lblValue), row.text(R.id.lblPrice)))
        }
        // the contacts at the stops
        assertEquals("香港尖沙咀廣東道3-27號", confirm.row(R.id.rvDistrict, 1).text(R.id.lblLocation))
        // Hourly is 0 because the helper never adds hours, and the time reads "immediately"
        // because the booking is for now.
        assertEquals(
            listOf("客貨車", "0", "2", main.getString(R.string.confirm_immediately), "+ HKD$20", "Chan Tai Man", "91234567"),
            listOf(R.id.lblVehicleTypeValue, R.id.lblHourlyValue, R.id.lblPersonCountValue, R.id.lblTimeValue,
                R.id.lblTipsPrice, R.id.lblContactNameValue, R.id.lblContactPhoneValue).map { confirm.text(it) }
        )

        // Next only once the terms are accepted; the toggle and its label both flip them.
        val next = confirm.find(R.id.btnNext)
        assertFalse(next.isEnabled)
        confirm.click(R.id.btnTnc)
        assertTrue(next.isEnabled && confirm.find(R.id.btnTnc).isSelected)
        confirm.click(R.id.lblTnc)
        // The label flips the same flag as the toggle, so this second click turns the terms off
        // and Next goes off with them.
        assertFalse(next.isEnabled || confirm.find(R.id.btnTnc).isSelected)
        confirm.click(R.id.lblTnc)
        assertTrue(next.isEnabled)

        // Next asks first; cancelling creates nothing.
        confirm.click(R.id.btnNext)
        waitFor { main.shownDialog() != null }
        val question = main.shownDialog()!!
        assertEquals(main.getString(R.string.confirm_alert_content), question.text(R.id.lblContent))
        question.click(R.id.btnCancel)
        settle()
        // With the dialog cancelled, no order POST appears among the recorded requests, and the
        // confirm screen stays on top.
        assertTrue(backend.requests.none { it.method == "POST" && it.path.endsWith("clientorder") })
        assertEquals(confirm, main.top())
    }

    @Test
    fun aUserBooksAVanEndToEnd() {
        val main = startApp()
        val confirm = main.bookUntilConfirm { state ->
            val other = state.step()
            other.type(R.id.tfRemark, "Fragile, please call")
            other.click(R.id.vConsignee)
            other.type(R.id.tfCouponCode, "WELCOME30")
            // The coupon is only part of the price once the enquiry body lists it, so the wait
            // keeps the later quote from racing it.
            waitFor { lastBody("clientenquiryprice")!!["CouponCodes"] == listOf("WELCOME30") }
        }
        // Recomputed after the coupon, so the expected amount already has the discount in it.
        val amount = quote().amount
        waitFor { confirm.text(R.id.lblAmount) == "HKD$$amount" }
        confirm.click(R.id.btnTnc)
        confirm.click(R.id.btnNext)
        waitFor { main.shownDialog() != null }
        main.shownDialog()!!.click(R.id.btnConfirm)

        waitFor { main.top() is OrderingFragment }
        // single() fails unless the confirmation created exactly one order.
        val (id, order) = backend.orders.entries.single()
        assertEquals(main.getString(R.string.ordering_order) + " $id", main.top().text(R.id.lblOrderNo))
        assertEquals(amount, order["Amount"])
        // The order keeps the enum name "Van" where the screen shows the Chinese label, and
        // Services holds the one chosen id.
        assertEquals(listOf("Van", 2, 0, listOf(11), "Chan Tai Man", "91234567"),
            listOf(order["VehicleType"], order["Passengers"], order["Hourly"], order["Services"],
                (order["Customer"] as JsonMap)["Name"], (order["Customer"] as JsonMap)["PhoneNumber"]))
        assertEquals(listOf("香港中環金融街8號", "香港尖沙咀廣東道3-27號"), (order["Districts"] as List<JsonMap>).map { it["Address"] })
        assertEquals("Fragile, please call", order["Remarks"])
        val charges = (order["Charges"] as List<JsonMap>).associate { it["Item"] to it["Value"] }
        // The coupon is stored as a negative CouponValue charge beside the +50 service and the +20
        // tip.
        assertEquals(listOf(50, 20, -30), listOf(charges["Service"], charges["Tips"], charges["CouponValue"]))
    }
}

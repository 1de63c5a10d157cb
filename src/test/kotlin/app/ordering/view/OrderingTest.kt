/*
 * Tests the order-tracking screen and the screens it leads to. Orders are created over the app's
 * own ClientService and the tracking fragment is pushed directly, so no wizard runs. Advancing
 * clockShift moves the backend's order along: after 16,000 a driver is assigned, after 61,000 the
 * trip is over. Checks read what the screen shows, the requests the backend recorded, and the
 * driver and vehicle it stored on the order. The last test recreates the activity at each screen
 * to check that each one keeps its order id.
 */
package app.ordering.view

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.page.OrderDetailFragment
import app.ui.rating.RatingFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.model.CustomerOrderCancelReason.PersonalReason
import com.teldavex.vanclientv1.model.OrderRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import stubs.backend.JsonMap

/**
 * StandInTest supplies startApp, recreate, waitFor, clockShift and the recorded backend state.
 */
class OrderingTest : StandInTest() {

    /** Books a van from Sheung Wan to Central over the app's own client, as the confirm step does. */
    private fun book(): Int = KoinContextHandler.get().get<ClientService>().createOrder(
        OrderRequest(districtIds = listOf(101, 102), districtSequences = listOf(0, 1), customerName = "Chan", customerPhoneNumber = "91234567")
    ).blockingGet().orderId

    /** Opens the tracking screen for a new order on the current tab, as the confirm step does. */
    private fun MainActivity.track(id: Int): OrderingFragment {
        // orderId is set before the push, so the fragment has it when its view first loads.
        fragNavController.pushFragment(OrderingFragment().apply { orderId = id })
        waitFor { top() is OrderingFragment }
        return top() as OrderingFragment
    }

    /**
     * Reads the view's own visibility flag only, so a view hidden through a parent still counts as
     * shown.
     */
    private fun OrderingFragment.shows(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun assigned(id: Int): Pair<JsonMap, JsonMap> {
        @Suppress("UNCHECKED_CAST")
        val order = backend.orders.getValue(id)
        // Called only after the clock has moved past assignment; getValue throws for an unknown
        // id.
        return order["Driver"] as JsonMap to order["Vehicle"] as JsonMap
    }

    /**
     * Matches the exact API path; query and body are checked by the callers.
     */
    private fun calls(path: String) = backend.requests.filter { it.path == "/api/r2/$path" }

    @Test
    fun trackingShowsTheSearchThenTheAssignedDriver() {
        val main = startApp()
        val id = book()
        val ordering = main.track(id)
        assertTrue(ordering.text(R.id.lblOrderNo).endsWith(" $id"))
        waitFor { ordering.text(R.id.lblFulfillment).isNotEmpty() }
        // Before assignment the screen shows the fulfillment status of the search.
        assertTrue(ordering.text(R.id.lblFulfillment).startsWith("Sent to"))
        assertTrue(ordering.shows(R.id.pending_sheet) && ordering.shows(R.id.ordering_default))
        assertTrue(calls("clientorder").any { it.method == "GET" && it.query["OrderIds"] == "$id" })
        assertTrue(calls("clientorderfulfillment").any { it.query["OrderId"] == "$id" })
        // Tracking is not polled while no driver has been assigned.
        assertTrue(calls("clientordertracking").isEmpty())

        clockShift += 16_000 // a driver has confirmed
        val (driver, vehicle) = assigned(id)
        waitFor { ordering.text(R.id.lblDriver) == driver["NickName"] }
        assertEquals(driver["PhoneNumber"], ordering.text(R.id.lblPhone))
        assertEquals(vehicle["Model"], ordering.text(R.id.lblModel))
        assertEquals(vehicle["License"], ordering.text(R.id.lblLicense))
        assertTrue(ordering.shows(R.id.reordering_sheet) && ordering.shows(R.id.lyTxtBooking))
        assertTrue(!ordering.shows(R.id.pending_sheet) && !ordering.shows(R.id.ordering_default))
        // Position polling starts once a driver is assigned.
        waitFor { calls("clientordertracking").any { it.query["OrderId"] == "$id" } }

        ordering.click(R.id.btnOrderDetail2)
        waitFor { main.top() is OrderDetailFragment }
    }

    @Test
    fun cancelSendsTheChosenReasonThenReturnsToTheRoot() {
        val main = startApp()
        val root = main.top()
        val id = book()
        val ordering = main.track(id)
        clockShift += 16_000
        waitFor { ordering.shows(R.id.reordering_sheet) }
        ordering.click(R.id.btnCancel)
        waitFor { main.shownDialog() is CancelOrderFragment }
        val dialog = main.shownDialog()!!
        val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor { reasons.childCount > 0 }

        // Cancel stays disabled until a reason is picked, so the click below sends nothing.
        assertFalse(dialog.requireView().findViewById<View>(R.id.btnCancel).isEnabled)
        dialog.click(R.id.btnCancel) // no reason chosen yet
        settle()
        assertTrue(calls("clientordercancel").isEmpty())

        val personal = (0 until reasons.childCount).map { reasons.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lblTitle).text == PersonalReason.localizedName(main) }
        personal.performClick()
        assertTrue(personal.findViewById<View>(R.id.btnSelect).isSelected)
        dialog.click(R.id.btnCancel)
        // The identity check requires the same root fragment instance, with the dialog gone.
        waitFor { main.top() === root && main.shownDialog() == null }
        // The reason goes over the wire as its enum name in the JSON body.
        assertTrue(calls("clientordercancel").single().body.contains("\"Reason\":\"PersonalReason\""))
        assertEquals("Cancelled", backend.orders.getValue(id)["Status"])
        assertEquals("PersonalReason", backend.orders.getValue(id)["CustomerCancelReason"])
    }

    @Test
    fun aCompletedOrderOpensTheRatingWhichIsSentThenReturnsToTheRoot() {
        val main = startApp()
        val root = main.top()
        val id = book()
        main.track(id)
        clockShift += 61_000 // the trip is over
        // Once the trip is over, the rating screen opens without any tap.
        waitFor { main.top() is RatingFragment }
        val rating = main.top()
        val (driver, vehicle) = assigned(id)
        waitFor { rating.text(R.id.lblDriver) == driver["NickName"] }
        assertEquals(vehicle["Model"], rating.text(R.id.lblModel))
        assertEquals(vehicle["License"], rating.text(R.id.lblLicense))

        // Set in code rather than by touch; the value is sent as 4.0.
        rating.requireView().findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        rating.requireView().findViewById<EditText>(R.id.tfComment).setText("Careful with the boxes")
        rating.click(R.id.btnSubmit)
        waitFor { main.shownDialog() != null }
        assertEquals(rating.getString(R.string.submit_success), main.shownDialog()!!.text(R.id.lblContent))
        main.shownDialog()!!.click(R.id.btnConfirm)
        waitFor { main.top() === root }
        val sent = backend.driverFeedbacks.getValue(id)
        // The stored rate is a Double, as it comes out of the JSON.
        assertEquals(4.0, sent["Rate"])
        assertEquals("Careful with the boxes", sent["Comment"])
    }

    @Test
    fun trackingDetailAndRatingKeepTheirOrderWhenTheScreenIsRecreated() {
        var main = startApp()
        val id = book()
        main.track(id)
        main = recreate(main)
        // The recreated tracking screen still shows the same order number.
        assertTrue((main.top() as OrderingFragment).text(R.id.lblOrderNo).endsWith(" $id"))

        main.fragNavController.pushFragment(OrderDetailFragment.newInstance(id))
        main = recreate(main)
        val detail = main.top()
        waitFor { detail.text(R.id.lblTitle).endsWith(" $id") }

        clockShift += 61_000 // the trip is over
        // Back from the detail returns to tracking, which now finds the trip over and opens the
        // rating.
        main.onBackPressed()
        waitFor { main.top() is RatingFragment }
        main = recreate(main)
        val rating = main.top()
        // The recreated rating screen still loads the driver of the same order.
        waitFor { rating.text(R.id.lblDriver) == assigned(id).first["NickName"] }
    }
}

/*
 * Drives the order-creation wizard end to end against the test backend and checks both the screens
 * and the requests the app sends. OrderStateFragment shows one step at a time in its child
 * container. The helpers open the wizard, fill a stop through the location picker, and move from
 * the stops step past the reminder dialog to the contact step. Each change of stops is checked
 * through the route enquiries, one per adjacent pair as Origin to Destination district ids. Each
 * change of stops, roads or contact is checked through the price enquiries and the amount and fee
 * lines shown in the stepper. All checks poll with waitFor because quotes, lookups and lists
 * update asynchronously.
 */
package app.ui.order.state

import android.Manifest
import android.location.Location
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.order.DistrictSearchPresenter
import app.order.contact.OrderContactFragment
import app.order.other.fragment.OtherOrderFragment
import app.route.location.LocationAdapter
import app.route.location.OrderLocationFragment
import app.route.location.SelectLocationFragment
import app.route.location.SelectRouteFragment
import app.settings.SettingsFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.PlaceStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The booking wizard's first steps: stops, one stop, route options, contact, and the live price. */
class BookingWizardTest : StandInTest() {

    /**
     * Declared as a non-null View, so an id that is absent from the layout fails right here
     * instead of at a later call.
     */
    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * Focus is taken before the text is set, as it is when a user types into the field.
     */
    private fun Fragment.type(id: Int, text: String) = (view(id) as EditText).run { requestFocus(); setText(text) }

    private fun RecyclerView.row(i: Int): View {
        // Rows are bound after the adapter receives data, so this waits until position i has a
        // holder, and the non-null assertion below cannot fail.
        waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Create tab → "create": the wizard with its first step up. */
    private fun openWizard(main: MainActivity): OrderStateFragment {
        val create = main.tab(R.id.navigation_c4v)
        // The lambda taps Create on every poll while the wizard is not yet on top and returns
        // false, so a tap that comes before the button is ready is simply repeated.
        waitFor { main.top() is OrderStateFragment || run { create.click(R.id.btnCreate); false } }
        val state = main.top() as OrderStateFragment
        // The wizard's steps are child fragments, and the first step must have a view before tests
        // read or click inside it.
        waitFor { state.step()?.view != null }
        return state
    }

    private fun OrderStateFragment.step(): Fragment? = childFragmentManager.findFragmentById(R.id.container)

    private fun OrderStateFragment.nextEnabled() = view(R.id.btnNext).isEnabled

    private fun MainActivity.stopsScreen(): Fragment {
        val state = top() as OrderStateFragment
        // The stops list belongs to the OrderLocationFragment step, so this waits until that step
        // is current and laid out.
        waitFor { state.step() is OrderLocationFragment && state.step()?.view != null }
        return state.step()!!
    }

    private fun MainActivity.stops() = stopsScreen().view(R.id.rv) as RecyclerView

    private fun MainActivity.openStop(index: Int): Fragment {
        // Tapping a stop row opens the location picker above the wizard.
        stops().row(index).performClick()
        waitFor { top() is SelectLocationFragment }
        return top()
    }

    /** Taps stop [index], searches [query], picks the first prediction and confirms it. */
    private fun MainActivity.pickStop(index: Int, query: String) {
        val select = openStop(index)
        select.type(R.id.tfLocation, query)
        (select.view(R.id.rvResult) as RecyclerView).row(0).performClick()
        // Save turns on only once the chosen prediction has been resolved.
        waitFor { select.view(R.id.btnSave).isEnabled }
        select.click(R.id.btnSave)
        // Saving closes the picker and returns to the wizard.
        waitFor { top() is OrderStateFragment }
    }

    /** Stops → Next → the reminder's OK: the contact step. */
    private fun MainActivity.toContact(state: OrderStateFragment): Fragment {
        waitFor { state.nextEnabled() }
        state.click(R.id.btnNext)
        // Next on the stops step first shows a reminder dialog, and the contact step appears only
        // after its confirm button is pressed.
        waitFor { shownDialog() != null }
        shownDialog()!!.click(R.id.btnConfirm)
        waitFor { state.step() is OrderContactFragment && state.step()?.view != null }
        return state.step()!!
    }

    private fun Fragment.toolbarBack() =
        (view(R.id.topAppBar) as Toolbar).run { (0 until childCount).map(::getChildAt).first { it is ImageButton } }.performClick()

    private fun location(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    private fun lastEnquiry() = priceEnquiries().lastOrNull()
    /**
     * backend.requests keeps every request in the order it was sent, so filtering by path suffix
     * and parsing each body gives the price enquiries in order, with the last one being the
     * latest.
     */
    private fun priceEnquiries() = backend.requests.filter { it.path.endsWith("/clientenquiryprice") }.map { JSONObject(it.body) }
    /**
     * Each route enquiry becomes an Origin to Destination pair, using the same district ids that
     * appear in DistrictIds.
     */
    private fun routePairs() = backend.requests.filter { it.path.endsWith("/clientenquiryroute") }
        .map { JSONObject(it.body).run { getInt("Origin") to getInt("Destination") } }

    /**
     * Turns a JSON array into a Kotlin list, so it can be compared with listOf using equals.
     */
    private fun JSONObject.ints(key: String) = getJSONArray(key).run { (0 until length()).map(::getInt) }
    private fun JSONObject.strings(key: String) = getJSONArray(key).run { (0 until length()).map(::getString) }

    @Test
    fun createStopsRouteOptionsContactThenOtherRequests() {
        val main = startApp()
        val state = openWizard(main)
        main.pickStop(0, "IFC")
        main.pickStop(1, "Harbour City")
        // The first quote appears only after both stops are set.
        waitFor { state.text(R.id.lblAmount).startsWith("HKD$") }
        // Kept so that the requote after the road choice can be told apart from the first quote.
        val amount = state.text(R.id.lblAmount)

        main.stopsScreen().click(R.id.vRoute)
        waitFor { main.top() is SelectRouteFragment }
        val routes = main.top()
        (routes.view(R.id.rv) as RecyclerView).row(0).findViewById<RecyclerView>(R.id.rv).row(1).performClick()
        routes.click(R.id.btnSave)
        waitFor { main.top() is OrderStateFragment }
        waitFor { state.text(R.id.lblAmount).let { it.startsWith("HKD$") && it != amount } }
        // Position 1 is sent as road id 2, and in the route options test position 2 is sent as id
        // 3.
        assertEquals(listOf(2), lastEnquiry()?.ints("RoadIds"))

        val contact = main.toContact(state)
        // No contact was saved in this run, so the contact step starts with Next disabled.
        waitFor { !state.nextEnabled() }
        contact.type(R.id.tfContactName, "Chan Tai Man")
        contact.type(R.id.tfContactPhone, "91234567")
        waitFor { state.nextEnabled() }
        state.click(R.id.btnNext)
        waitFor { state.step() is OtherOrderFragment && state.step()?.view != null }
        assertEquals(state.getString(R.string.other_request), state.text(R.id.lblTitle))
        // Moving to the next step sends the price enquiry again, now carrying the customer name.
        waitFor { lastEnquiry()?.getString("CustomerName") == "Chan Tai Man" }
    }

    @Test
    fun stopsStartAtTwoAndEachChangeAsksTheRouteOfEveryAdjacentPair() {
        val main = startApp()
        val state = openWizard(main)
        val rows = main.stops()
        // A new order starts with two stops, labelled from and to.
        waitFor { rows.childCount == 2 }
        assertEquals(state.getString(R.string.location_from), rows.getChildAt(0).text(R.id.lblIndex))
        assertEquals(state.getString(R.string.location_to), rows.getChildAt(1).text(R.id.lblIndex))
        main.pickStop(0, "IFC")
        main.pickStop(1, "Harbour City")
        // Two stops give one adjacent pair, so exactly one route enquiry is sent, here from
        // district 102 to district 201.
        waitFor { routePairs() == listOf(102 to 201) }
        // The quote is in: a stop added now is not overtaken by it.
        waitFor { state.text(R.id.lblAmount).startsWith("HKD$") && state.nextEnabled() }

        main.stopsScreen().click(R.id.btnAdd)
        // The added stop is still empty, so Next must turn off until it is filled.
        waitFor { main.stops().childCount == 3 && !state.nextEnabled() }
        main.pickStop(1, "Festival Walk")
        // The added stop sits at index 1. Its two new pairs, 102 to 204 and 204 to 201, bring the
        // total to three route enquiries.
        waitFor { routePairs().size == 3 }
        assertEquals(listOf(102 to 204, 204 to 201), routePairs().takeLast(2))
        waitFor { lastEnquiry()?.ints("DistrictIds") == listOf(102, 204, 201) }

        // Drag the first stop below the second, as the list's touch helper does.
        val list = main.stops()
        // The adapter's drag callback is driven by hand in the order ItemTouchHelper uses: select
        // for drag, move, then clearView to end the drag.
        val callback = (list.adapter as LocationAdapter).draggableModule.itemTouchHelperCallback
        val first = list.findViewHolderForAdapterPosition(0)!!
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        val second = list.findViewHolderForAdapterPosition(1)!!
        // onMoved runs only when onMove accepts the move, as it does under ItemTouchHelper.
        if (callback.onMove(list, first, second)) callback.onMoved(list, first, 0, second, 1, 0, 0)
        callback.clearView(list, first)
        // The order is now 204, 102, 201, so both pairs are asked again, which brings the total to
        // five.
        waitFor { routePairs().size == 5 }
        assertEquals(listOf(204 to 102, 102 to 201), routePairs().takeLast(2))
        waitFor { lastEnquiry()?.ints("DistrictIds") == listOf(204, 102, 201) }

        // Removes the middle stop, 102, which leaves the single pair 204 to 201 as the sixth
        // enquiry.
        main.stops().row(1).findViewById<View>(R.id.btnRemove).performClick()
        waitFor { routePairs().size == 6 && main.stops().childCount == 2 }
        assertEquals(204 to 201, routePairs().last())
        waitFor { lastEnquiry()?.ints("DistrictIds") == listOf(204, 201) }
    }

    @Test
    fun oneStopFromSearchMapCentreCurrentLocationOrRecentPicks() {
        // The permission is granted before the app starts, so the current-location path is open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = startApp()
        openWizard(main)
        // The current location's fix, as the stops screen hands it to the first stop.
        val first = (main.stops().adapter as LocationAdapter).data[0]
        // A Current input carries a device fix, and the first stop then fills its name from the
        // address found for those coordinates.
        first.inputRelay.accept(DistrictSearchPresenter.Input.Current(location(22.2850, 114.1590)))
        waitFor { main.stops().row(0).text(R.id.lblName) == "香港中環金融街8號" }
        assertTrue(first.hasDistrict())

        val select = main.openStop(1)
        // a failed search leaves the next one working
        backend.failNext("place/autocomplete/json")
        select.type(R.id.tfLocation, "Mui")
        // Waits until the failing request has actually been sent, then settles so its error has
        // been handled before the second search starts.
        waitFor { backend.requests.any { it.path.endsWith("place/autocomplete/json") } }
        settle()
        select.type(R.id.tfLocation, "Mui Wo")
        val results = select.view(R.id.rvResult) as RecyclerView
        // The second search returns one prediction.
        waitFor { results.childCount == 1 }
        assertEquals("梅窩碼頭", results.getChildAt(0).text(R.id.lblTitle))
        results.getChildAt(0).performClick()
        waitFor { (select.view(R.id.tfLocation) as EditText).text.toString() == "香港大嶼山梅窩" }
        settle()
        assertFalse("a place outside every district is refused", select.view(R.id.btnSave).isEnabled)

        // The map's centre, as its camera listener sends it: outside every district, then inside one.
        val stop = (select as SelectLocationFragment).vm
        // a failed address lookup leaves the next map move working
        backend.failNext("geocode/json")
        stop.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(location(22.5046, 113.9447)))
        settle()
        // The first MapCenter meets the failed lookup. The same coordinates are sent again and
        // must still produce an address, which shows that the input stream survived the error.
        stop.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(location(22.5046, 113.9447)))
        waitFor { (select.view(R.id.tfLocation) as EditText).text.toString() == "中國深圳南山區" }
        settle()
        // The address is found, but it lies outside every district, so Save stays off.
        assertFalse(select.view(R.id.btnSave).isEnabled)
        stop.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(location(22.2783, 114.1822)))
        waitFor { (select.view(R.id.tfLocation) as EditText).text.toString() == "香港銅鑼灣勿地臣街1號" }
        waitFor { select.view(R.id.btnSave).isEnabled }
        // moving on out of every district takes the district away again
        stop.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(location(22.5046, 113.9447)))
        waitFor { !select.view(R.id.btnSave).isEnabled && (select.view(R.id.tfLocation) as EditText).text.toString() == "中國深圳南山區" }
        stop.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(location(22.2783, 114.1822)))
        waitFor { (select.view(R.id.tfLocation) as EditText).text.toString() == "香港銅鑼灣勿地臣街1號" }
        waitFor { select.view(R.id.btnSave).isEnabled }
        select.click(R.id.btnSave)
        waitFor { main.top() is OrderStateFragment }
        waitFor { main.stops().row(1).text(R.id.lblName) == "香港銅鑼灣勿地臣街1號" }
        // The first stop, from the current location, is in district 102, and the map pick is in
        // 104.
        waitFor { routePairs() == listOf(102 to 104) }

        // The confirmed place is offered again among the recent picks.
        val again = main.openStop(0)
        val recent = again.view(R.id.rvHistory) as RecyclerView
        waitFor { recent.childCount == 1 }
        // The recent list holds the one place confirmed above.
        assertEquals("銅鑼灣", recent.getChildAt(0).text(R.id.lblTitle))
        recent.getChildAt(0).performClick()
        waitFor { (again.view(R.id.tfLocation) as EditText).text.toString() == "香港銅鑼灣勿地臣街1號" }
        again.click(R.id.btnSave)
        waitFor { main.top() is OrderStateFragment }
        waitFor { main.stops().row(0).text(R.id.lblName) == "香港銅鑼灣勿地臣街1號" }
        // Both stops are now the same place, so the pair 104 to 104 is asked.
        waitFor { routePairs().last() == (104 to 104) }
    }

    @Test
    fun aGeocodeReplyWithoutAPlusCodeIsRead() {
        startApp()
        // blockingGet runs the geocode request on this thread. The reply has no plus code, yet it
        // must still be parsed into a status instead of making the Single fail.
        val reply = KoinContextHandler.get().get<MapService>().location("", "en").blockingGet()
        assertEquals(PlaceStatus.InvalidRequest, reply.status)
    }

    @Test
    fun routeOptionsToggleSaveCommitsAndCancelReverts() {
        val main = startApp()
        openWizard(main)
        main.pickStop(0, "IFC")
        main.pickStop(1, "Harbour City")
        // The route row appears only once both stops are filled.
        waitFor { main.stopsScreen().view(R.id.vRoute).visibility == View.VISIBLE }

        fun openRoutes(): Pair<Fragment, RecyclerView> {
            main.stopsScreen().click(R.id.vRoute)
            waitFor { main.top() is SelectRouteFragment }
            val routes = main.top()
            // Returns the picker together with the nested option list inside its first row.
            return routes to (routes.view(R.id.rv) as RecyclerView).row(0).findViewById(R.id.rv)
        }
        // Positions whose select button is marked selected, used to check which single option is
        // chosen.
        fun RecyclerView.selected() = (0 until childCount).filter { getChildAt(it).findViewById<View>(R.id.btnSelect).isSelected }

        val (routes, options) = openRoutes()
        waitFor { options.childCount == 3 }
        assertEquals(listOf("紅磡海底隧道", "東區海底隧道", "西區海底隧道"), (0..2).map { options.getChildAt(it).text(R.id.lblTitle) })
        assertEquals("+ HKD$40", options.getChildAt(1).text(R.id.lblPrice))
        options.getChildAt(1).performClick()
        options.getChildAt(2).performClick()
        // Clicking position 2 after position 1 leaves only position 2 selected, so only one option
        // is chosen at a time.
        assertEquals(listOf(2), options.selected())
        routes.click(R.id.btnSave)
        waitFor { main.top() is OrderStateFragment }
        // The tag shows how many options are chosen.
        waitFor { main.stopsScreen().text(R.id.lblSelectTag) == "1" }
        waitFor { lastEnquiry()?.ints("RoadIds") == listOf(3) }

        val (again, optionsAgain) = openRoutes()
        waitFor { optionsAgain.childCount == 3 && optionsAgain.selected() == listOf(2) }
        optionsAgain.getChildAt(0).performClick()
        assertEquals(listOf(0), optionsAgain.selected())
        // Counted before leaving, so the assertion below can show that going back sent no new
        // quote.
        val enquiries = priceEnquiries().size
        again.toolbarBack()
        waitFor { main.top() is OrderStateFragment }
        settle()
        assertEquals(enquiries, priceEnquiries().size)
        val (_, reverted) = openRoutes()
        waitFor { reverted.childCount == 3 }
        // Reopening the picker shows the saved choice, not the one that was dropped when leaving
        // by back.
        assertEquals(listOf(2), reverted.selected())
    }

    @Test
    fun contactIsPrefilledOptionallySavedAndNeedsAValidPhone() {
        val main = startApp()
        // The contact saved in the settings tab.
        main.tab(R.id.navigation_setting).click(R.id.btnChange)
        val saved = main.top()
        saved.type(R.id.tfContactName, "Chan Tai Man")
        saved.type(R.id.tfContactPhone, "91234567")
        waitFor { saved.view(R.id.btnSave).isEnabled }
        saved.click(R.id.btnSave)
        waitFor { main.top() is SettingsFragment }

        val state = openWizard(main)
        main.pickStop(0, "IFC")
        main.pickStop(1, "Harbour City")
        val contact = main.toContact(state)
        assertEquals("Chan Tai Man", contact.text(R.id.tfContactName))
        assertEquals("91234567", contact.text(R.id.tfContactPhone))

        contact.type(R.id.tfContactPhone, "1234")
        waitFor { !state.nextEnabled() }
        // The wait passes as soon as Next is off, and settle then makes sure it does not come back
        // on after a delay.
        settle()
        assertFalse("an invalid phone keeps Next disabled", state.nextEnabled())
        contact.type(R.id.tfContactName, "Wong Siu Ming")
        contact.type(R.id.tfContactPhone, "98765432")
        waitFor { state.nextEnabled() }
        val prefs = PreferenceManager.getDefaultSharedPreferences(main)
        // While saving of the contact is on, every valid edit is written to preferences at once.
        waitFor { prefs.getString("phone", null) == "98765432" }
        assertEquals("Wong Siu Ming", prefs.getString("username", null))
        // Turning the save toggle off stores save_contact as false and removes the stored phone.
        contact.click(R.id.btnContactSave)
        waitFor { !prefs.getBoolean("save_contact", true) }
        assertNull(prefs.getString("phone", null))

        // Each stop's recipient.
        contact.click(R.id.vConsignee)
        val recipients = contact.view(R.id.rv) as RecyclerView
        // One recipient row per stop, two here.
        waitFor { recipients.childCount == 2 }
        assertEquals("香港尖沙咀廣東道3-27號", recipients.getChildAt(1).text(R.id.lblAddress))
        recipients.getChildAt(1).findViewById<EditText>(R.id.tfContactName).setText("Lee Ka Yan")
        recipients.getChildAt(1).findViewById<EditText>(R.id.tfContactPhone).setText("61234567")
        settle()
        state.click(R.id.btnNext)
        waitFor { state.step() is OtherOrderFragment }
        // Recipient arrays follow the order of the stops. Stop 0 has no recipient entered, and
        // stop 1 carries the name typed into its row.
        waitFor { lastEnquiry()?.strings("DistrictRecipients") == listOf("", "Lee Ka Yan") }
        val enquiry = priceEnquiries().last()
        assertEquals(listOf("", "61234567"), enquiry.strings("DistrictContacts"))
        assertEquals("Wong Siu Ming", enquiry.getString("CustomerName"))
        assertEquals("98765432", enquiry.getString("CustomerPhoneNumber"))
    }

    @Test
    fun everyChangeRequotesAndTheStepperShowsTheAmountAndFeeLines() {
        val main = startApp()
        val state = openWizard(main)
        // The amount shows a placeholder until a quote has arrived.
        waitFor { state.text(R.id.lblAmount) == "--" }
        main.pickStop(0, "IFC")
        main.pickStop(1, "Harbour City")
        waitFor { priceEnquiries().size == 1 && state.text(R.id.lblAmount).startsWith("HKD$") }
        val before = state.text(R.id.lblAmount).removePrefix("HKD$").toInt()

        main.stopsScreen().click(R.id.vRoute)
        waitFor { main.top() is SelectRouteFragment }
        val routes = main.top()
        (routes.view(R.id.rv) as RecyclerView).row(0).findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        routes.click(R.id.btnSave)
        waitFor { priceEnquiries().size == 2 && main.top() is OrderStateFragment }
        // Picking road option 0 raises the quote by 25 and sends a second price enquiry.
        waitFor { state.text(R.id.lblAmount) == "HKD$${before + 25}" }

        state.click(R.id.btnTips)
        assertTrue(state.view(R.id.vFeeDetail).isShown)
        val lines = state.view(R.id.rvFeeDetail) as RecyclerView
        waitFor { lines.childCount >= 2 }
        val shown = (0 until lines.childCount).map { lines.getChildAt(it) }
        assertTrue(shown.any { it.text(R.id.lblTitle) == "紅磡海底隧道" && it.text(R.id.lblPrice) == "+ HKD$25" })
        // The fee lines add up to the total. For example, with a first quote of 100 the lines sum
        // to 125.
        assertEquals(before + 25, shown.sumOf { it.text(R.id.lblPrice).removePrefix("+ HKD$").toInt() })
        state.click(R.id.btnClose)
        assertFalse(state.view(R.id.vFeeDetail).isShown)
    }
}

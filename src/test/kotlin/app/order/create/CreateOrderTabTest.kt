/*
 * Tests the create-order tab, the app's first screen. It covers the vehicle-type grid, the date
 * and time pickers that set the booking time, the traffic notice, the tips dialog, and the banner
 * for orders in progress. Each test starts the app, takes the top fragment as the tab, and waits
 * on views or view-model streams, because loading and selection are asynchronous. One helper stops
 * the normal start between splash and main screen, so orders can be created over the app's own
 * ClientService before the tab first loads.
 */
package app.order.create

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TipsDialog
import app.history.page.HistoryFragment
import app.order.BookingViewModel
import app.support.TextPairFragment
import app.ui.order.state.OrderStateFragment
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.activity.SplashActivity
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.VehicleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * StandInTest supplies startApp, launch, waitFor, settle, backend and the view helpers used here.
 */
class CreateOrderTabTest : StandInTest() {

    /**
     * One day in milliseconds, 86,400,000, used to step picker dates by whole days.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** The enum keeps the selection flag; each test is a fresh start of the app. */
    @Before
    fun clearSelection() = VehicleType.values().forEach { it.isSelected = false }

    /**
     * Only valid while the create tab is on top; the cast throws otherwise.
     */
    private fun MainActivity.createTab(): CreateOrderFragment = top() as CreateOrderFragment

    /**
     * Waits until all three vehicle cells are laid out, so getChildAt(0..2) returns real children.
     */
    private fun CreateOrderFragment.grid(): RecyclerView = requireView().findViewById<RecyclerView>(R.id.rv).also { rv ->
        waitFor { rv.childCount == 3 }
    }

    /**
     * Checks the view's own visibility flag only, not whether a parent hides it.
     */
    private fun View.isOn(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Flattens depth first: each ViewGroup is listed before its descendants, and leaves are
     * included, so nested views such as the picker's month GridView can be found.
     */
    private fun ViewGroup.all(): List<View> = (0 until childCount).map { getChildAt(it) }.flatMap { if (it is ViewGroup) listOf(it) + it.all() else listOf(it) }

    /** startApp() with [book] run once the splash has logged in, before the main screen opens. */
    private fun startAppAfter(book: (ClientService) -> Unit): MainActivity {
        val splash = launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()
        var next: Intent? = null
        // Polls until the splash starts its next activity and keeps that intent.
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        book(KoinContextHandler.get().get())
        // Main opens with the intent the splash chose, so it starts as it would without the hook.
        return launch(MainActivity::class.java, next).get()
    }

    @Test
    fun showsTheVehicleTypesAndATapSelectsOne() {
        val create = startApp().createTab()
        val rv = create.grid()
        assertTrue(backend.requests.any { it.path == "/api/r2/clientvehicletype" })
        assertEquals(listOf("客貨車", "5.5噸貨車", "9噸貨車"), (0 until 3).map { rv.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        // Van is selected before any tap.
        assertTrue(VehicleType.Van.isSelected)
        rv.getChildAt(2).performClick()
        // blockingFirst reads the stream's current value, so this waits for the tap to reach the
        // view model.
        waitFor { create.orderViewModel.output.selectedType.blockingFirst() == VehicleType.Truck_9T }
        // Selection is exclusive: only the tapped type keeps its flag.
        assertEquals(listOf(false, false, true), listOf(VehicleType.Van, VehicleType.Truck_5T, VehicleType.Truck_9T).map { it.isSelected })
    }

    @Test
    fun theBookingDateAndTimePickersSetTheBookingTime() {
        val main = startApp()
        val create = main.createTab()
        val tabs = create.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertFalse(create.requireView().isOn(R.id.vDateTime))
        tabs.getTabAt(1)!!.select()
        // The date and time block appears only on the second tab.
        assertTrue(create.requireView().isOn(R.id.vDateTime))

        create.click(R.id.btnDate)
        waitFor { (main.supportFragmentManager.findFragmentByTag("date") as? MaterialDatePicker<*>)?.dialog?.isShowing == true }
        val picker = main.supportFragmentManager.findFragmentByTag("date") as MaterialDatePicker<*>
        // A day before the minimum (today in Hong Kong) or after the maximum is refused.
        val validator = picker.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!.dateValidator
        val min = MapService.minBookingDate()
        assertFalse(validator.isValid(min - day))
        assertTrue(validator.isValid(min))
        assertTrue(validator.isValid(MapService.maxBookingDate()))
        // Both ends are inclusive: min and max pass, one day outside either fails.
        assertFalse(validator.isValid(MapService.maxBookingDate() + day))
        // Taps the day after tomorrow (in the next month's page when this one ends first) and confirms.
        val target = min + 2 * day
        val pickerView = picker.dialog!!.window!!.decorView as ViewGroup
        // Searches every GridView for an adapter item equal to the target timestamp and returns
        // the grid with that position, or null.
        fun cell() = pickerView.all().filterIsInstance<GridView>().firstNotNullOfOrNull { grid ->
            (0 until grid.adapter.count).firstOrNull { grid.adapter.getItem(it) == target }?.let { grid to it }
        }
        waitFor { pickerView.all().any { it is GridView } }
        // Two days after the minimum can cross at most one month end, so a single step forward is
        // enough.
        if (cell() == null) pickerView.findViewById<View>(com.google.android.material.R.id.month_navigation_next).performClick()
        waitFor { cell() != null }
        val (grid, position) = cell()!!
        // getChildAt counts visible children only, so the adapter position is offset by
        // firstVisiblePosition.
        grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, grid.adapter.getItemId(position))
        assertEquals(target, picker.selection)
        pickerView.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()

        create.click(R.id.btnTime)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(23, 45)
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // btnDate is expected to show the target's calendar date taken in UTC.
        val date = SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(target)
        // The time button uses a 12-hour Chinese format, so 23:45 reads "11:45 下午".
        waitFor { create.text(R.id.btnDate) == date && create.text(R.id.btnTime) == "11:45 下午" }
        // 23:45 in Hong Kong is 15:45 UTC.
        val booking = (target + (15 * 60 + 45) * 60_000L) / 1000
        // 15 × 60 + 45 = 945 minutes, or 56,700,000 ms, added to the UTC day, then divided by 1000
        // into Unix seconds.
        waitFor { create.orderViewModel.output.bookingUnix.blockingFirst() == booking }
        create.click(R.id.btnCreate)
        waitFor { main.top() is OrderStateFragment }
        // The wizard's requestId carries the booking time; a booking for now gives 0, as the last
        // test shows.
        assertEquals(booking, (main.top() as OrderStateFragment).requestId)
    }

    @Test
    fun theTrafficNoticeShowsTheFirstMessageAndOpensIt() {
        val main = startApp()
        val create = main.createTab()
        waitFor { create.requireView().isOn(R.id.vTraffic) }
        // The notice comes from the English feed path, yet the label shows Chinese text.
        assertTrue(backend.requests.any { it.path == "/en/special_news/trafficnews.xml" })
        // The app starts in Chinese.
        assertEquals("行車線封閉", create.text(R.id.lblTraffic))
        create.click(R.id.vTraffic)
        waitFor { main.shownDialog() != null }
        val dialog = main.shownDialog()!!
        assertEquals(create.getString(R.string.traffic_notice), dialog.requireView().findViewById<TextView>(R.id.lblTitle).text.toString())
        assertEquals("行車線封閉", dialog.requireView().findViewById<TextView>(R.id.lblContent).text.toString())
    }

    @Test
    fun theTipsDialogLeadsToThePricingPageOnlyWhenAsked() {
        val main = startApp()
        val create = main.createTab()
        create.click(R.id.btnTips)
        waitFor { main.shownDialog() is TipsDialog }
        main.shownDialog()!!.click(R.id.btnClose)
        waitFor { main.shownDialog() == null }
        // Lets any pending navigation run, so the check below would catch a page opened by Close.
        settle()
        assertTrue(main.top() is CreateOrderFragment)

        create.click(R.id.btnTips)
        waitFor { main.shownDialog() is TipsDialog }
        main.shownDialog()!!.click(R.id.btnTips)
        waitFor { main.top() is TextPairFragment }
        val page = main.top()
        assertEquals(create.getString(R.string.support_pricing_detail), page.text(R.id.lblTitle))
        // The pricing page is the Hong Kong Chinese surcharges page served from the backend's base
        // URL.
        assertEquals("${backend.url}/pages/surcharges-zh-hk.html", shadowOf(page.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun anEmptyInProgressListHidesTheBanner() {
        val main = startApp()
        val create = main.createTab()
        waitFor { backend.requests.any { it.path == "/api/r2/clientmyorder" } }
        settle()
        assertFalse(create.requireView().isOn(R.id.vOrder))
        // With an empty in-progress list the tab never asks for order details.
        assertFalse(backend.requests.any { it.path == "/api/r2/clientorder" })
    }

    @Test
    fun theBannerCountsTheOrdersInProgressAndOpensTheHistory() {
        // Two orders exist before the tab's first load, so the banner must find both.
        val main = startAppAfter { client ->
            repeat(2) { assertTrue(client.createOrder(OrderRequest(districtIds = listOf(101, 102))).blockingGet().success) }
        }
        val create = main.createTab()
        waitFor { create.requireView().isOn(R.id.vOrder) }
        assertEquals("2", create.text(R.id.lblOrderTag))
        assertEquals(create.getString(R.string.ongoing_order), create.text(R.id.lblOrderText))
        // Both orders are fetched in one detail request, ids joined by comma, with id 2 first.
        assertTrue(backend.requests.any { it.path == "/api/r2/clientorder" && it.query["OrderIds"] == "2,1" })
        create.click(R.id.vOrder)
        waitFor { main.top() is HistoryFragment }
        // The banner switches to the fourth stack, the history tab, and the bottom navigation
        // follows.
        assertEquals(3, main.fragNavController.currentStackIndex)
        assertEquals(R.id.navigation_record, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun createOpensTheOrderWizardWithTheChosenTypeForNow() {
        val main = startApp()
        val create = main.createTab()
        create.grid().getChildAt(1).performClick()
        waitFor { create.orderViewModel.output.selectedType.blockingFirst() == VehicleType.Truck_5T }
        create.click(R.id.btnCreate)
        waitFor { main.top() is OrderStateFragment }
        val wizard = main.top() as OrderStateFragment
        // 0 is the requestId for a booking made for now.
        assertEquals(0L, wizard.requestId)
        // The BookingViewModel is scoped to the wizard fragment and receives the type chosen on
        // the tab.
        val booking = ViewModelProvider(wizard).get(BookingViewModel::class.java)
        waitFor { booking.vehicleType.value == VehicleType.Truck_5T }
    }
}

/*
 * Exercises the history tab inside MainActivity. Orders are booked and cancelled directly through
 * the app's ClientService, and then the on-going and ended list pages, their paging, pull to
 * refresh and the order detail screen are driven by touches. The results are compared with the
 * records the backend keeps. A list page is reached by selecting its tab and finding the pager's
 * child fragment by tag, and rows are read back as order ids or as visible texts. Setting
 * clockShift moves the backend's orders on through their statuses, so status changes need no real
 * waiting.
 */
package app.history

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.history.page.HistoryFragment
import app.history.page.OrderAdapter
import app.history.page.OrderDetailFragment
import app.order.OrderListPresenter
import app.order.confirm.OrderConfirmFragment
import app.order.create.CreateOrderFragment
import app.ordering.view.CancelOrderFragment
import app.ordering.view.OrderingFragment
import app.support.SupportFragment
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.model.CancelOrderRequest
import com.teldavex.vanclientv1.model.CustomerOrderCancelReason
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.VehicleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf

class HistoryTabTest : StandInTest() {

    // Orders are booked and cancelled through the app's own client, logged in by startApp().
    private val client get() = KoinContextHandler.get().get<ClientService>()

    /**
     * Books the orders one after another and returns their ids in booking order. The lists show
     * the newest first, which is why the tests compare them with reversed ids.
     */
    private fun book(count: Int = 1) = (1..count).map {
        client.createOrder(OrderRequest(
            districtIds = listOf(101, 103), districtSequences = listOf(0, 1),
            districtAddresses = listOf("1 Queen's Road Central", "2 Hennessy Road"),
            districtRecipients = listOf("Mr Lee", "Ms Wong"), districtContacts = listOf("61234567", "62345678"),
            serviceIds = listOf(11, 12), passengers = 3, hourly = 2, tips = 20,
            customerName = "Chan Tai Man", customerPhoneNumber = "91234567",
        )).blockingGet().orderId
    }

    private fun cancel(ids: List<Int>) = ids.forEach {
        // The test fails unless the server reports success, and a cancelled order moves from the
        // on-going list to the ended one.
        assertTrue(client.cancelOrder(CancelOrderRequest(it, CustomerOrderCancelReason.PersonalReason)).blockingGet().success)
    }

    /**
     * The history fragment is the one shown under the record item of the bottom navigation.
     */
    private fun MainActivity.historyTab() = tab(R.id.navigation_record) as HistoryFragment

    /** The list page at [position] (0 on going, 1 ended), its tab tapped, once its view is up. */
    private fun HistoryFragment.page(position: Int): Fragment {
        // a tab can be tapped once the pager is laid out
        waitFor { requireView().findViewById<View>(R.id.pager).isLaidOut }
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        // Pager children are tagged "f" plus their position, so the ended page is found as f1 once
        // its view exists.
        waitFor { childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return childFragmentManager.findFragmentByTag("f$position")!!
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.rv)
    /**
     * Ids in adapter order, which is the order shown on screen, newest first.
     */
    private fun Fragment.orders() = (list().adapter as OrderAdapter).data.map { it.orderId }
    private fun Fragment.loadMore() = (list().adapter as OrderAdapter).loadMoreModule
    private fun Fragment.refresher() = requireView().findViewById<SwipeRefreshLayout>(R.id.sRefresh)
    private fun Fragment.shown(id: Int) = requireView().findViewById<View>(id).isShown

    /** Scrolls the list to its end, as a user flicking down to see more. */
    private fun Fragment.scrollToEnd() = list().run { scrollToPosition(adapter!!.itemCount - 1) }

    /**
     * A finger dragging the list down from its top and letting go. The spinner then moves into place
     * and tells the list when its animation ends, a call the host makes only while drawing: it is
     * made here.
     */
    private fun Fragment.pullDown() = refresher().run {
        val start = SystemClock.uptimeMillis()
        // All four events share the same down time. The release after the 600 pixel move leaves
        // the layout refreshing, which is checked next.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, width / 2f, y, 0)) }
        assertTrue(isRefreshing)
        val spinner = getChildAt(1)
        // The spinner's onAnimationEnd is looked up by name at run time and invoked directly, so
        // the refresh listener runs without a drawing pass.
        spinner.javaClass.getMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /**
     * The toolbar's navigation button is its only ImageButton child, found by scanning the
     * children.
     */
    private fun Fragment.tapBack() = requireView().findViewById<Toolbar>(R.id.topAppBar).run {
        (0 until childCount).map(::getChildAt).first { it is ImageButton }.performClick()
    }

    /**
     * One list of texts for each child view currently laid out, not for each adapter item.
     */
    private fun Fragment.rowTexts(id: Int) = requireView().findViewById<RecyclerView>(id).run {
        (0 until childCount).map { row -> texts(getChildAt(row)) }
    }

    /**
     * Collects depth first, so a row gives its labels in layout order, and blank or hidden labels
     * are left out.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Waits for the row of the order, clicks the view holder at its adapter position, and then
     * waits until the title ends in a space and the id, so that the detail has loaded this order.
     */
    private fun openDetail(main: MainActivity, id: Int, list: Int = 0): Fragment {
        val page = main.historyTab().page(list)
        waitFor { id in page.orders() }
        page.list().findViewHolderForAdapterPosition(page.orders().indexOf(id))!!.itemView.performClick()
        waitFor { main.top() is OrderDetailFragment }
        return main.top().also { detail -> waitFor { detail.text(R.id.lblTitle).endsWith(" $id") } }
    }

    @Test
    fun eachListShowsItsOrdersInPagesOfTenAndLoadMoreEndsOnTheLastPage() {
        val main = startApp()
        // With 22 booked and the first 10 cancelled, there are 12 on-going orders and 10 ended
        // ones.
        val ids = book(22)
        cancel(ids.take(10))
        val history = main.historyTab()

        val onGoing = history.page(0)
        waitFor { onGoing.orders().size == 10 }
        // The first page holds the ten newest on-going orders.
        assertEquals(ids.drop(10).reversed().take(10), onGoing.orders())
        settle(200) // the list checks, 50 ms after a page, whether it fills the screen
        onGoing.scrollToEnd()
        // Scrolling to the end loads the second page, which has only two orders, so load-more ends
        // after it.
        waitFor { onGoing.orders().size == 12 }
        assertEquals(ids.drop(10).reversed(), onGoing.orders())
        waitFor { onGoing.loadMore().loadMoreStatus == LoadMoreStatus.End }

        // exactly ten ended orders: the next page is empty and load-more ends instead of loading on
        val ended = history.page(1)
        waitFor { ended.orders().size == 10 }
        assertEquals(ids.take(10).reversed(), ended.orders())
        settle(200)
        ended.scrollToEnd()
        waitFor { ended.loadMore().loadMoreStatus == LoadMoreStatus.End }
        // Still ten: the empty page adds nothing.
        assertEquals(10, ended.orders().size)
    }

    @Test
    fun aFailedFetchOrTwoPagesAskedAtOnceLoseNoOrders() {
        startApp()
        // With 42 booked and 21 cancelled, each list holds 21 orders, which come in pages of ten,
        // ten and one.
        val ids = book(42)
        cancel(ids.take(21))
        val presenter = KoinContextHandler.get().get<OrderListPresenter>()
        val inProgress = presenter.output.inProgress.test()
        val recent = presenter.output.recent.test()
        settle(1100) // the fetches of the start are over
        // Only the first order-list request fails, and the next Fetch, sent more than a second
        // later, must still deliver both first pages.
        backend.failNext("clientmyorder")
        presenter.inputRelay.accept(OrderListPresenter.Input.Fetch)
        settle(1100)
        presenter.inputRelay.accept(OrderListPresenter.Input.Fetch)
        waitFor { inProgress.values().last().size == 10 && recent.values().last().size == 10 }

        listOf(OrderListPresenter.Input.NextInProgress, OrderListPresenter.Input.NextInProgress,
            OrderListPresenter.Input.NextRecent, OrderListPresenter.Input.NextRecent).forEach(presenter.inputRelay::accept)
        waitFor { inProgress.values().last().size == 21 && recent.values().last().size == 21 }
        assertEquals(ids.drop(21).reversed(), inProgress.values().last().map { it.orderId })
    }

    @Test
    fun pullToRefreshReloadsTheListAndStopsTheSpinner() {
        val main = startApp()
        val first = book().single()
        val onGoing = main.historyTab().page(0)
        waitFor { onGoing.orders() == listOf(first) }
        settle(1100) // the fetches of the start and of the tab are over
        // This order is booked after the list has loaded, so only the pull can bring it in, and it
        // appears at the top.
        val second = book().single()
        onGoing.pullDown()
        // The pull must both add the new order and clear the refreshing state.
        waitFor { onGoing.orders() == listOf(second, first) && !onGoing.refresher().isRefreshing }
    }

    @Test
    fun anEmptyListRefreshesAndItsOrderNowOpensTheCreateOrderTab() {
        val main = startApp()
        val ended = main.historyTab().page(1)
        // With no orders at all, the ended page shows its order-now button.
        waitFor { ended.shown(R.id.btnOrderNow) }
        // each pull is answered and its empty answer stops the spinner, even a pull made within a
        // second of the last fetch
        repeat(2) {
            ended.pullDown()
            waitFor { !ended.refresher().isRefreshing }
        }
        assertTrue(ended.shown(R.id.btnOrderNow))

        ended.click(R.id.btnOrderNow)
        // Order now switches to the third stack, the create-order tab, and selects its bottom
        // navigation item.
        assertEquals(2, main.fragNavController.currentStackIndex)
        assertEquals(R.id.navigation_c4v, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertTrue(main.top() is CreateOrderFragment)
    }

    @Test
    fun aRowOpensTheDetailWhichFollowsTheOrderUntilItIsDone() {
        val main = startApp()
        val id = book().single()
        val detail = openDetail(main, id)
        val order = backend.orders.getValue(id)
        waitFor { detail.text(R.id.lblStatus) == "Waiting for a driver" }
        assertEquals(VehicleType.Van.localizedName(main), detail.text(R.id.lblVehicleTypeValue))
        assertEquals("2", detail.text(R.id.lblHourlyValue))
        assertEquals("3", detail.text(R.id.lblPersonCountValue))
        // An order booked with no time set shows the "immediately" text.
        assertEquals(main.getString(R.string.confirm_immediately), detail.text(R.id.lblTimeValue))
        assertEquals("+ HKD$20", detail.text(R.id.lblTipsPrice))
        assertEquals("Chan Tai Man", detail.text(R.id.lblContactName))
        assertEquals("91234567", detail.text(R.id.lblContactPhone))
        // The expected amount is read from the backend's record of this order, not fixed in the
        // test.
        assertEquals("HKD$${order["Amount"]}", detail.text(R.id.lblAmount))
        assertFalse(detail.shown(R.id.vDriver))
        // The first service row joins both chosen services with a comma and shows one fee.
        assertTrue(detail.rowTexts(R.id.rvService).first().containsAll(listOf("司機幫手搬運, 攜帶寵物", "+ HKD$80")))
        assertEquals(listOf(listOf("1 Queen's Road Central"), listOf("2 Hennessy Road")), detail.rowTexts(R.id.rvLocation))
        assertTrue(detail.rowTexts(R.id.rvDistrict)[1].containsAll(listOf("Ms Wong", "62345678")))
        assertTrue(detail.shown(R.id.vWaitingAction))

        // a driver confirms: a poll that fails is skipped and the next one shows the driver and the vehicle
        settle(1100) // the lists' refresh, which the first status asked for, ends
        backend.failNext("/clientorder")
        // After this shift, the backend's order has a driver and a vehicle, and their values are
        // read back from it below.
        clockShift = 17_000
        waitFor { detail.shown(R.id.vDriver) }
        val driver = backend.orders.getValue(id)["Driver"] as Map<*, *>
        assertEquals(driver["NickName"], detail.text(R.id.lblDriver))
        assertEquals((backend.orders.getValue(id)["Vehicle"] as Map<*, *>)["License"], detail.text(R.id.lblLicense))
        assertEquals("Confirmed", detail.text(R.id.lblStatus))

        // the trip ends: the done actions show and the polling stops
        clockShift = 61_000
        waitFor { detail.shown(R.id.vDoneAction) }
        assertEquals("Completed", detail.text(R.id.lblStatus))
        assertFalse(detail.shown(R.id.vWaitingAction))
        fun fetches() = backend.requests.count { it.path.endsWith("/clientorder") && it.method == "GET" }
        settle(5_500) // the lists' own refresh, which the change of status asked for, ends
        // Counting starts only after the lists' own refresh, so that refresh's GET cannot be
        // mistaken for polling.
        val before = fetches()
        settle(5_500)
        assertEquals(before, fetches())

        // and the history lists were refreshed: it is among the ended ones
        detail.tapBack()
        // Going back shows the history fragment again, and its ended page now holds only this
        // order.
        val ended = (main.top() as HistoryFragment).page(1)
        waitFor { ended.orders() == listOf(id) }
    }

    @Test
    fun theDetailShowsTheFeesCallsSupportOpensTheLiveMapAndGoesBack() {
        val main = startApp()
        val id = book().single()
        val detail = openDetail(main, id)
        waitFor { detail.shown(R.id.vWaitingAction) }

        detail.click(R.id.btnTips)
        // The tips button opens the fee breakdown over an overlay.
        assertTrue(detail.shown(R.id.vFeeDetail) && detail.shown(R.id.vOverlay))
        val charges = (backend.orders.getValue(id)["Charges"] as List<*>).map { it as Map<*, *> }.filter { it["Value"] != 0 }
        // The breakdown lists only the backend charges whose value is not zero.
        assertEquals(charges.size, detail.requireView().findViewById<RecyclerView>(R.id.rvFeeDetail).adapter!!.itemCount)
        waitFor { detail.rowTexts(R.id.rvFeeDetail).isNotEmpty() }
        assertTrue("+ HKD$${charges.first()["Value"]}" in detail.rowTexts(R.id.rvFeeDetail).first())
        detail.click(R.id.btnClose)
        assertFalse(detail.shown(R.id.vFeeDetail) || detail.shown(R.id.vOverlay))

        detail.click(R.id.btnSupport)
        waitFor { main.shownDialog() != null }
        // Support asks for confirmation in a dialog, and only confirming starts the dial intent.
        main.shownDialog()!!.click(R.id.btnConfirm)
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:55501234", dial.dataString)

        detail.click(R.id.btnMap)
        waitFor { main.top() is OrderingFragment }
        // The map opens the live ordering screen for the same order, and Back returns to the very
        // same detail instance.
        assertEquals(id, (main.top() as OrderingFragment).orderId)
        main.onBackPressed()
        waitFor { main.top() === detail }

        detail.tapBack()
        waitFor { main.top() is HistoryFragment }
        // Tapping back leaves only the history fragment in the current stack.
        assertEquals(1, main.fragNavController.currentStack!!.size)
    }

    @Test
    fun cancelFromTheDetailCancelsTheOrder() {
        val main = startApp()
        val id = book().single()
        val detail = openDetail(main, id)
        waitFor { detail.shown(R.id.vWaitingAction) }
        detail.click(R.id.btnCancel)
        waitFor { main.shownDialog() is CancelOrderFragment }
        val dialog = main.shownDialog()!!
        val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        waitFor { reasons.childCount > 1 }
        // The reason list needs more than one row, and the last one is chosen before the dialog's
        // cancel button sends it.
        reasons.getChildAt(reasons.childCount - 1).performClick()
        dialog.click(R.id.btnCancel)
        waitFor { backend.orders.getValue(id)["Status"] == "Cancelled" }
        waitFor { detail.shown(R.id.vDoneAction) }
        assertEquals("Cancelled", detail.text(R.id.lblStatus))
    }

    @Test
    fun reorderOpensANewBookingFromTheOrderOnTheConfirmStep() {
        val main = startApp()
        val id = book().single()
        cancel(listOf(id))
        // A cancelled order is found on the ended page, where its detail offers the done actions.
        val detail = openDetail(main, id, list = 1)
        waitFor { detail.shown(R.id.vDoneAction) }
        detail.click(R.id.btnReorder)
        waitFor { main.top() is OrderConfirmFragment }
        val confirm = main.top()
        // Reorder fills the confirm step from the old order's details.
        waitFor { confirm.text(R.id.lblContactNameValue) == "Chan Tai Man" }
        assertEquals("2", confirm.text(R.id.lblHourlyValue))
        waitFor { confirm.text(R.id.lblAmount) != "--" }
        val amount = confirm.text(R.id.lblAmount)

        confirm.click(R.id.btnTnc)
        confirm.click(R.id.btnNext)
        waitFor { main.shownDialog() != null }
        // Accepting the terms and pressing next asks for confirmation, and confirming books a new
        // order and opens the ordering screen.
        main.shownDialog()!!.click(R.id.btnConfirm)
        waitFor { main.top() is OrderingFragment }
        val again = (main.top() as OrderingFragment).orderId
        val (old, new) = listOf(id, again).map { backend.orders.getValue(it) }
        // Districts, services, hours, passengers and customer are copied unchanged from the old
        // order to the new one.
        assertEquals(listOf("Districts", "Services", "Hourly", "Passengers", "Customer").map(old::get), listOf("Districts", "Services", "Hourly", "Passengers", "Customer").map(new::get))
        assertEquals("WaitForDriver", new["Status"])
        // The price quoted on the confirm step equals the new order's amount, taken as a whole
        // number.
        assertEquals("HKD$${(new["Amount"] as Number).toInt()}", amount)
    }

    @Test
    fun reportOpensTheSupportPage() {
        val main = startApp()
        val id = book().single()
        cancel(listOf(id))
        val detail = openDetail(main, id, list = 1)
        waitFor { detail.shown(R.id.vDoneAction) }
        detail.click(R.id.btnReport)
        waitFor { main.top() is SupportFragment }
    }
}

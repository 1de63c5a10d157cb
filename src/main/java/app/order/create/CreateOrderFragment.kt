/*
 * Runs the vehicle booking screen by linking Rx streams from injected presenters to views, and
 * turning clicks, tab changes and picker results into presenter inputs. initViews builds the tabs
 * and the vehicle grid and registers the date-picker listener. initData subscribes to presenter
 * outputs and view clicks and hands each subscription to autoDispose. The in-progress orders
 * banner is loaded by a one-shot fetch after 200 ms, then by a 5-second poll that runs while the
 * fragment is resumed. The create button reads the latest vehicle type and booking time and pushes
 * an OrderStateFragment.
 */
package app.order.create

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.base.ui.BaseFragment
import app.data.ConfigViewModel
import app.dialog.ConfirmDialog
import app.dialog.TipsDialog
import app.order.BookingPresenter
import app.order.BookingPresenter.Input.BookingDate
import app.order.BookingPresenter.Input.SelectedType
import app.order.OrderListPresenter
import app.order.OrderListPresenter.Input.Fetch
import app.ui.order.state.OrderStateFragment
import app.ui.widget.GridSpacingItemDecoration
import app.locale.LocaleUtils
import app.support.BooleanFilter
import app.support.TextPairFormatter
import app.ui.widget.dpToPx
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService.Companion.maxBookingDate
import com.teldavex.vanclientv1.api.MapService.Companion.minBookingDate
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.model.OrderStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.withLatestFrom
import kotlinx.android.synthetic.main.create_order_fragment.*
import org.koin.android.ext.android.inject
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CreateOrderFragment : BaseFragment() {
    private val layoutId = R.layout.create_order_fragment

    /**
     * Booking presenter: receives Fetch, SelectedType and BookingDate inputs from this fragment,
     * and supplies the vehicles, selected type, booking time, date and time text, and traffic
     * streams it reads.
     */
    val orderViewModel: BookingPresenter by inject()
    /**
     * Order history presenter whose inProgress list drives the order banner and decides whether
     * the poll in onResume sends fetches.
     */
    private val historyViewModel: OrderListPresenter by inject()
    private val vehicleAdapter = VehicleTypeAdapter(R.layout.item_vehicle_type)
    private val configViewModel: ConfigViewModel by inject()
    /**
     * Polling subscription, created in onResume and disposed and cleared in onPause, so polling
     * stops while the fragment is paused.
     */
    private var subscription: Disposable? = null
    /**
     * Lazy, so the positive-button listener added in initViews and each btnDate click all use this
     * same instance.
     */
    private val datePicker: MaterialDatePicker<Long> by lazy {
        val constraintsBuilderRange = CalendarConstraints.Builder().apply {
            setStart(minBookingDate())
            setEnd(maxBookingDate())
            // The same min and max bounds limit both the months shown and the days that can be
            // picked, and they are read once when the picker is first built.
            setValidator(DateRangeValidator(minBookingDate(), maxBookingDate()))
        }.build()

        MaterialDatePicker.Builder.datePicker()
            .setTheme(R.style.MaterialCalendarTheme)
            .setCalendarConstraints(constraintsBuilderRange)
            .setTitleText(R.string.mtrl_picker_date_header_title)
            .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            .build()
    }

    // Opens at the current Hong Kong time plus 30 minutes
    private val timePickerDialog: TimePickerDialog by lazy {
        // Computed once, on first use, so later openings start from the same time. Calendar.add
        // rolls over, so 23:45 becomes 00:15 and the dialog opens at hour 0.
        val startTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).also {
            it.add(Calendar.MINUTE, 30)
        }
        // The last argument, false, selects a 12-hour clock, and the chosen time goes to
        // TimeSetListener.
        TimePickerDialog(context, TimeSetListener(this), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), false)
    }


    override fun getLayoutId(): Int = layoutId

    override fun initData() {

        // The banner shows when at least one order is in progress. For example, three orders with
        // none cancelling give an enabled banner labelled "3".
        historyViewModel
            .output.inProgress.observeOnMain()
            .subscribe {
                if (it.isNotEmpty()) {
                    vOrder.visibility = View.VISIBLE
                } else {
                    vOrder.visibility = View.GONE
                }
                // Only the first Cancelling order is shown; while one exists, the banner and its
                // tag are disabled.
                val cancelling = it.firstOrNull { it.status == OrderStatus.Cancelling }
                if (cancelling != null) {
                    vOrder.isEnabled = false
                    lblOrderTag.isEnabled = false
                    // The label is the resource text followed directly by the order id.
                    lblOrderTag.text = requireContext().getString(R.string.ordering_order) + cancelling.orderId
                    lblOrderText.text = requireContext().getString(R.string.order_decline)
                } else {
                    vOrder.isEnabled = true
                    lblOrderTag.isEnabled = true
                    lblOrderTag.text = it.size.toString()
                    lblOrderText.text = requireContext().getString(R.string.ongoing_order)
                }

            }.autoDispose()

        // Switches the host to the history tab and keeps the FAB icon and the bottom navigation selection in
        // step with it.
        vOrder.clicks().subscribe {
            mainActivity.findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_nav_c4v_off)
            mainActivity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_record
            mainActivity.fragNavController.switchTab(MainActivity.TAB_RECORD)
        }.autoDispose()

        // Emits one Fetch into the history presenter 200 ms after initData, on the delay's default
        // scheduler rather than the main thread.
        Observable.just(Unit).delay(200, TimeUnit.MILLISECONDS).map {
            Fetch
        }.subscribe(historyViewModel.inputRelay).autoDispose()
        orderViewModel.output.vehicles.observeOnMain().subscribe {
            vehicleAdapter.setList(it)
        }.autoDispose()

        // The booking presenter's Fetch loads the vehicle list that the subscription above passes
        // to the adapter.
        Observable.just(Unit).delay(200, TimeUnit.MILLISECONDS).map { BookingPresenter.Input.Fetch }.subscribe(orderViewModel.inputRelay)
            .autoDispose()

        // Each click opens a new TipsDialog and waits for its result. Only true results go on,
        // paired with the latest surcharge URL, and throttleFirst drops repeats within 500 ms.
        btnTips.clicks().flatMap {
            val tipsDialog = TipsDialog()
            tipsDialog.show(mainActivity.supportFragmentManager)
            // A confirmation that arrives before surchargeUrl has emitted is dropped by
            // withLatestFrom and pushes nothing.
            tipsDialog.resultRelay.filter(BooleanFilter)
        }.filter { it }.withLatestFrom(configViewModel.output.surchargeUrl)
            .map { it.second }
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                val string = requireContext().getString(R.string.support_pricing_detail)
                pushFragment(TextPairFormatter.format(string, it))
            }.autoDispose()


        // Clicks are dropped until both selectedType and bookingUnix have emitted, and each kept
        // click becomes a pair of the vehicle type and the booking time.
        btnCreate.clicks().withLatestFrom(orderViewModel.output.selectedType)
            .map { it.second }
            .withLatestFrom(orderViewModel.output.bookingUnix)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The immediate tab sends 0, while the reservation tab sends the booking time. For
                // example, tab 1 with bookingUnix 1700000000 sets requestId to 1700000000.
                val date = if (tabLayout.selectedTabPosition == defaultIndex) 0L else it.second
                mainActivity.fragNavController.pushFragment(OrderStateFragment().also { fragment ->
                    fragment.vehicleType = it.first
                    fragment.requestId = date
                })
            }.autoDispose()

        // A null message list counts as empty, which hides the bar. Only the first message is
        // shown, as English or Chinese detail by locale, and with no context the text is set to
        // null.
        orderViewModel.output.traffic.map { it.messages.orEmpty() }.observeOnMain().subscribe { messages ->
            val message = messages.firstOrNull()
            if (message != null) {
                vTraffic.visibility = View.VISIBLE
                lblTraffic.text = context?.let { context ->
                    when (LocaleUtils.isEnglish(context)) {
                        true -> message.incidentDetailEn
                        else -> message.incidentDetailCn
                    }
                }
            } else vTraffic.visibility = View.GONE
        }.autoDispose()

        // The dialog repeats the traffic text already on screen, and its Boolean result is drained
        // by an empty subscribe.
        vTraffic.clicks().flatMap<Boolean> {
            ConfirmDialog.show(
                mainActivity.supportFragmentManager, requireContext().getString(R.string.traffic_notice),
                lblTraffic.text.toString(), requireContext().getString(R.string.traffic_back_to_home), null, true
            )
        }.subscribe().autoDispose()

        orderViewModel.output.bookingDate.observeOnMain().subscribe(btnDate::setText).autoDispose()
        orderViewModel.output.bookingTime.observeOnMain().subscribe(btnTime::setText).autoDispose()
        //Date
        btnDate.clicks().subscribe {
            datePicker.show(mainActivity.supportFragmentManager, "date")
        }.autoDispose()
        //Time
        btnTime.clicks().subscribe {
            // getButton is called after show() because the dialog's buttons are created when it is
            // first shown. The colours are reapplied on every click.
            timePickerDialog.show()
            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(resources.getColor(R.color.colorC4VYellowOrange))
            timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.colorC4VYellowOrange))
        }.autoDispose()

    }

    /**
     * tabCount equals defaultIndex only before the first tab is added, so the immediate tab starts
     * selected and the reservation tab does not.
     */
    override fun initViews() {
        tabLayout.addTab(tabLayout.newTab().also {
            it.setText(R.string.order_now)
        }, tabLayout.tabCount == defaultIndex)
        tabLayout.addTab(tabLayout.newTab().also {
            it.setText(R.string.order_Reserve)
        }, tabLayout.tabCount == defaultIndex)

        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Added after the tabs, so the first selection does not call it, and vDateTime keeps
            // its layout visibility until the tab changes.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    vDateTime.visibility = when (it.position) {
                        defaultIndex -> View.GONE
                        else -> View.VISIBLE
                    }
                }
            }
        })

        // Three columns with 10 dp spacing between cells.
        rv.run {
            adapter = vehicleAdapter
            layoutManager =
                GridLayoutManager(
                    this.context,
                    3
                )
            addItemDecoration(
                GridSpacingItemDecoration(
                    10.dpToPx(), 3
                )
            )
            setHasFixedSize(true)
        }

        // Marks only the clicked item as selected, redraws the grid, then sends that item to the
        // presenter as the chosen type.
        vehicleAdapter.setOnItemClickListener { adapter, view, position ->
            vehicleAdapter.data.forEachIndexed { index, data ->
                data.isSelected = index == position
                adapter.notifyDataSetChanged()
            }
            orderViewModel.inputRelay.accept(SelectedType(vehicleAdapter.data[position]))
        }

        // The selection is the picked day as a Long in UTC milliseconds, and it is sent to the
        // presenter as the booking date.
        datePicker.addOnPositiveButtonClickListener {
            orderViewModel.inputRelay.accept(BookingDate(it))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        subscription?.dispose()
        subscription = null
    }

    override fun onResume() {
        super.onResume()
        // Every 5 seconds the poll sends Fetch if the latest in-progress list is not empty. Ticks
        // before inProgress first emits are dropped, so the first possible fetch comes 5 s after
        // resume.
        subscription =
            Observable.interval(5, TimeUnit.SECONDS).withLatestFrom(historyViewModel.output.inProgress)
                .filter { it.second.size > 0 }
                .map {
                    Fetch
                }
                .subscribe(historyViewModel.inputRelay)

    }

    companion object {
        /**
         * Index of the immediate-booking tab.
         */
        const val defaultIndex = 0
    }
}

/*
 * Shows the details of one order and keeps them current. Order and district data come from the
 * output streams of OrderDetailViewModel into bindOrder and the adapters. Requests go back to it
 * as Fetch inputs through its inputRelay. A fetch is sent shortly after setup, then every five
 * seconds while the screen is resumed, until the order reaches a finished status. Each change of
 * status also asks OrderListPresenter to fetch again. The buttons open the cancel dialog, support,
 * the map, the fee panel, or a new booking prefilled from the current order.
 */
package app.history.page

import android.content.Intent
import android.net.Uri
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.data.AlertStore
import app.data.RevisionCache
import app.dialog.ConfirmDialog
import app.order.confirm.OrderConfirmFragment
import app.ui.order.state.RequestAdapter
import app.ordering.view.CancelOrderFragment
import app.ordering.view.OrderingFragment
import app.support.SupportFragment
import app.ui.widget.DividerDecoration
import app.ui.widget.formatHkd
import app.ui.widget.formatTimeOrImmediate
import app.order.BookingViewModel
import app.order.CancelOrderEditor
import app.order.OrderListPresenter
import app.order.OrderDetailViewModel
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.teldavex.vanclientv1.model.OrderChargeItem
import com.teldavex.vanclientv1.model.OrderRequest
import com.teldavex.vanclientv1.model.OrderStatus
import com.google.android.gms.maps.SupportMapFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_order_detail.*
import org.koin.android.ext.android.get
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode.NONE

class OrderDetailFragment : BaseFragment() {
    /**
     * Each of these is resolved through get() on first access. lazy(NONE) uses no locking, which
     * holds only while every first access comes from one thread; here they come from lifecycle
     * callbacks on the main thread.
     */
    private val cacheManager: RevisionCache by lazy(mode = NONE) {
        get()
    }
    private val alertManager: AlertStore by lazy(mode = NONE) {
        get()
    }
    private val clientService: ClientService by lazy(mode = NONE) {
        get()
    }
    private val historyViewModel: OrderListPresenter by lazy(mode = NONE) {
        get()
    }
    private val orderViewModel: OrderDetailViewModel by lazy(mode = NONE) {
        get()
    }
    /**
     * Built with the fragment itself, unlike the three adapters below. bindOrder fills it with the
     * order's non-zero charges.
     */
    private val feeDetailAdapter: RequestAdapter = RequestAdapter(R.layout.item_fee_detail)
    /**
     * These are set in initViews. Any use before that throws UninitializedPropertyAccessException,
     * and the district and service subscriptions in initData depend on it.
     */
    private lateinit var contactAdapter: DistrictAdapter
    private lateinit var locationAdapter: DistrictLocationAdapter
    private lateinit var serviceAdapter: ServiceGroupAdapter
    /**
     * Set only through newInstance and read when fetching, polling, cancelling and opening the
     * map. Kept in the arguments, so a recreated screen shows the same order.
     */
    private var orderId: Int
        get() = arguments?.getInt("orderId") ?: defaultIndex
        set(value) { arguments = bundleOf("orderId" to value) }
    /**
     * Held apart from autoDispose because polling is tied to resume and pause, not to the view.
     * onResume sets it and onPause disposes it and clears it.
     */
    private var pollingDisposable: Disposable? = null

    companion object {
        /**
         * getOrderId falls back to this when arguments is null, so a fragment made without
         * newInstance asks for order 0.
         */
        private const val defaultIndex = 0

        @JvmStatic
        fun newInstance(orderId: Int) = OrderDetailFragment().apply {
            // The setter replaces the whole arguments bundle, so orderId is the only argument this
            // fragment keeps.
            this.orderId = orderId
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_detail

    override fun initViews() {
        // The navigation icon jumps to the root fragment rather than popping one level.
        topAppBar.setNavigationOnClickListener {
            showRootFragment()
        }
        // The location and service adapters receive the order view model. The contact adapter is
        // built from its layout alone.
        locationAdapter = DistrictLocationAdapter(
            layoutResId = R.layout.item_location_price,
            vm = getOrderVm()
        )
        serviceAdapter = ServiceGroupAdapter(
            layoutResId = R.layout.item_service_price,
            viewModel = getOrderVm()
        )
        contactAdapter = DistrictAdapter(R.layout.item_district_contact)
        rvService.adapter = serviceAdapter
        rvService.layoutManager = LinearLayoutManager(rvService.context)
        rvService.setHasFixedSize(true)
        rvService.isNestedScrollingEnabled = false
        // Only the service and district lists get a divider from bg_seperator. The location and
        // fee lists have none.
        rvService.addItemDecoration(
            activity?.getDrawable(R.drawable.bg_seperator)?.let { DividerDecoration(it) }
                    as RecyclerView.ItemDecoration
        )
        rvLocation.adapter = locationAdapter
        rvLocation.layoutManager = LinearLayoutManager(rvLocation.context)
        rvLocation.setHasFixedSize(true)
        rvLocation.isNestedScrollingEnabled = false
        rvDistrict.adapter = contactAdapter
        rvDistrict.layoutManager = LinearLayoutManager(rvDistrict.context)
        rvDistrict.setHasFixedSize(true)
        rvDistrict.isNestedScrollingEnabled = false
        rvDistrict.addItemDecoration(
            activity?.getDrawable(R.drawable.bg_seperator)?.let { DividerDecoration(it) }
                    as RecyclerView.ItemDecoration
        )
        rvFeeDetail.adapter = feeDetailAdapter
        rvFeeDetail.layoutManager = LinearLayoutManager(rvFeeDetail.context)
        rvFeeDetail.setHasFixedSize(true)
        rvFeeDetail.isNestedScrollingEnabled = false
    }

    override fun initData() {
        // Every order emission, including each poll, is reduced to its status.
        // distinctUntilChanged lets through only the first status and each later change, so
        // repeated polls with the same status do not make the history presenter fetch again.
        getOrderVm().output.order.map {
            it.status
        }.observeOn(Schedulers.io()).distinctUntilChanged().map {
            OrderListPresenter.Input.Fetch
        }.subscribe(historyViewModel.inputRelay).autoDispose()

        // Every order emission re-binds the whole screen on the main thread.
        getOrderVm().output.order.observeOnMain().subscribe {
            bindOrder(it)
        }.autoDispose()

        // One district list feeds two adapters: the contact rows and the location rows.
        getOrderVm().output.districts.observeOnMain().subscribe {
            contactAdapter.setList(it)
            locationAdapter.setList(it)
        }.autoDispose()

        // The service list comes from the cache manager, independently of which order is shown.
        cacheManager.output.services.observeOnMain().subscribe {
            serviceAdapter.setList(it)
        }.autoDispose()

        // This is the first fetch. Whatever MapService.wrap emits for orderId is held 100 ms and
        // then sent as a Fetch input.
        MapService.wrap(orderId).delay(
            100,
            TimeUnit.MILLISECONDS
        ).map {
            OrderDetailViewModel.Input.Fetch(it)
        }.subscribe(getOrderVm().inputRelay).autoDispose()

        // The three triggers share one toggle keyed on the panel's current state. If vFeeDetail is
        // VISIBLE, the panel and the overlay both become GONE; otherwise both become VISIBLE, so
        // they never disagree.
        Observable.merge(btnTips.clicks(), btnClose.clicks(), vOverlay.clicks()).subscribe {
            val visibility = if (vFeeDetail.visibility == VISIBLE) {
                GONE
            } else {
                VISIBLE
            }
            vFeeDetail.visibility = visibility
            vOverlay.visibility = visibility
        }.autoDispose()

        // withLatestFrom drops taps that come before any order has been emitted. throttleFirst
        // then ignores further taps for 500 ms after one is accepted.
        btnReorder.clicks().withLatestFrom(getOrderVm().output.order).map {
            it.second
        }.throttleFirst(
            500,
            TimeUnit.MILLISECONDS
        ).subscribe {
            reorder(it)
        }.autoDispose()

        btnReport.clicks().throttleFirst(
            500,
            TimeUnit.MILLISECONDS
        ).subscribe {
            pushFragment(SupportFragment())
        }.autoDispose()

        // Each tap builds a fresh CancelOrderEditor over clientService. It is handed, with this
        // order's id, to a dialog shown on the activity's fragment manager.
        btnCancel.clicks().subscribe {
            val orderEditor = CancelOrderEditor(clientService)
            CancelOrderFragment().apply {
                viewModel = orderEditor
                orderId = this@OrderDetailFragment.orderId
            }.show(mainActivity.supportFragmentManager, null)
        }.autoDispose()

        // flatMap waits for the dialog's answer, and filter keeps only true. Only a confirmation
        // reaches the dial intent. ACTION_DIAL opens the dialer with the number filled in and does
        // not place the call.
        btnSupport.clicks().flatMap {
            ConfirmDialog.show(
                fm = mainActivity.supportFragmentManager,
                title = requireContext().getString(R.string.support_call_customer_service),
                content = requireContext().getString(R.string.support_ask_call_cs).format(
                    "55501234"
                ),
                confirm = requireContext().getString(R.string.support_call),
                cancel = requireContext().getString(R.string.cancel)
            )
        }.filter { it }.subscribe {
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:55501234")
            })
        }.autoDispose()

        // Opens the ordering screen for the same order id.
        btnMap.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            pushFragment(OrderingFragment().apply {
                orderId = this@OrderDetailFragment.orderId
            })
        }.autoDispose()
    }

    override fun onResume() {
        super.onResume()
        // The interval first ticks 5 s after resume. Ticks before any order exists are dropped by
        // withLatestFrom. Once the latest order has a finished status, ticks still arrive, but the
        // filter stops them from becoming fetches.
        pollingDisposable = Observable.interval(
            5,
            TimeUnit.SECONDS
        ).withLatestFrom(getOrderVm().output.order).map {
            it.second
        }.filter {
            !it.status.isDoneStatus()
        }.map {
            OrderDetailViewModel.Input.Fetch(orderId)
        }.subscribe(getOrderVm().inputRelay)
    }

    override fun onPause() {
        super.onPause()
        // Disposing here stops the interval, so no fetches are sent while the screen is paused.
        pollingDisposable?.dispose()
        pollingDisposable = null
    }

    private fun bindOrder(order: ClientOrderModel) {
        lblTitle.text = context?.run {
            "${getString(R.string.ordering_order)} ${order.orderId}"
        }
        lblVehicleTypeValue.text = context?.run {
            order.vehicleType?.localizedName(this)
        }
        lblHourlyValue.text = order.hourly.toString()
        lblPersonCountValue.text = order.passengers.toString()
        lblTimeValue.text = context?.run {
            order.bookingDate.formatTimeOrImmediate(this)
        }
        // Takes the price of the first Tips charge. The text is null when the order has no such
        // charge.
        lblTipsPrice.text =
            order.charges.find { it.item == OrderChargeItem.Tips }?.statePrice
        lblContactName.text = order.customer?.name
        lblContactPhone.text = order.phoneNumber
        lblAmount.text = order.amount.formatHkd()
        // The driver block is hidden when there is no driver. Its labels are then left as they
        // were.
        vDriver.visibility = if (order.driver == null) { GONE } else {
            VISIBLE
        }
        order.driver?.let {
            lblDriver.text = it.nickname
            // arriveTime is multiplied by 1000, so it is treated as seconds. toMinutes truncates:
            // 150000 ms ahead shows "2 Minutes". With arriveTime at 0 or below, lblArrive keeps
            // its earlier text.
            if (order.arriveTime > 0) {
                val min = TimeUnit.MILLISECONDS.toMinutes(
                    order.arriveTime * 1000L - System.currentTimeMillis()
                ).toString()

                lblArrive.text = "$min Minutes"
            }
        }
        order.vehicle?.let {
            lblLicense.text = it.license
            lblModel.text = it.model
        }
        //associate it to a map
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        // A new MapReadyCallback is registered on every bind, which means on every poll result.
        mapFragment.getMapAsync(
            MapReadyCallback(
                mapFragment = mapFragment,
                clientOrder = order
            )
        )
        //waiting or done panel
        if (order.status.isDoneStatus()) {
            // This uses the same isDoneStatus test as polling, so the panels switch on the same
            // result that stops the fetches.
            vDoneAction.visibility = VISIBLE
            vWaitingAction.visibility = GONE
        } else {
            vDoneAction.visibility = GONE
            vWaitingAction.visibility = VISIBLE
        }
        //set status background
        lblStatus.also {
            // A null status leaves both the text and the background null.
            it.text = order.status?.detail
            it.background = order.status?.color
        }
        // Charges whose value is 0 are left out of the fee list.
        feeDetailAdapter.setList(order.charges.filter { it.value != 0 })
    }

    // the finished order statuses
    private fun OrderStatus?.isDoneStatus() = when (this) {
        // A null status falls to else and counts as unfinished, so polling continues for it.
        OrderStatus.NoDriver,
        OrderStatus.Cancelled,
        OrderStatus.Completed,
        OrderStatus.Exception -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * Public accessor. The location and service adapters are also given this same instance.
     */
    fun getOrderVm(): OrderDetailViewModel = orderViewModel

    private fun reorder(order: ClientOrderModel) {
        // Each reorder builds a new BookingViewModel. The confirm screen receives it, so that
        // screen and this request share one instance.
        BookingViewModel(
            clientService,
            alertManager,
            requireContext()
        ).run {
            // The district fields become parallel lists, where index i of each list describes the
            // same district. A missing coordinate becomes 0.0, and a missing recipient, contact or
            // customer name becomes "".
            this.order.accept(
                with(order) {
                    OrderRequest(
                        districtIds = districts.map { it.districtId }.toList(),
                        districtSequences = districts.map { it.sequence }.toList(),
                        districtNames = districts.map { it.name }.toList(),
                        districtAddresses = districts.map { it.address }.toList(),
                        districtLats = districts.map {
                            it.coordinate?.latitude ?: 0.0
                        }.toList(),
                        districtLngs = districts.map {
                            it.coordinate?.longitude ?: 0.0
                        }.toList(),
                        districtRecipients = districts.map {
                            it.recipient ?: ""
                        }.toList(),
                        districtContacts = districts.map {
                            it.contact ?: ""
                        }.toList(),
                        serviceIds = services.toList(),
                        vehicleType = vehicleType,
                        passengers = passengers,
                        hourly = hourly,
                        driverRemark = remarks,
                        customerPhoneNumber = phoneNumber,
                        customerName = customer?.name ?: ""
                    )
                }
            )
            // A tip (none, as the request above has) asks the price of the new booking.
            inputRelay.accept(BookingViewModel.BookingInput.Tips(0))
            // The request is accepted and the Tips input sent before the confirm screen is pushed.
            pushFragment(OrderConfirmFragment().apply {
                stateVM = this@run
            })
        }
    }
}

/*
 * Shows one live order on a Google map and switches the bottom sheets, labels and buttons as the
 * order's status changes. initData subscribes to the view model's currentOrder, tracking and
 * fulfillment streams, and every subscription ends through autoDispose. It also feeds Fetch inputs
 * into viewModel.inputRelay, first once and then every five seconds, and these fetches drive
 * currentOrder. initViews starts the MapView by hand and keeps the GoogleMap in map once it is
 * ready. Until then, every map step is skipped through map?, so district markers and the driver
 * marker appear only on emissions that arrive after the map exists.
 */
package app.ordering.view

import android.view.View
import androidx.core.os.bundleOf
import app.base.ui.BaseFragment
import app.history.page.OrderDetailFragment
import app.order.CancelOrderEditor
import app.order.OrderViewModel
import app.ui.widget.dpToPx
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.VehicleType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_ordering.*
import org.koin.android.ext.android.inject

class OrderingFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_ordering

    /**
     * The same instance is handed to each CancelOrderFragment shown, so the cancelResponse stream
     * watched in setupCancel reports on the dialog's own requests.
     */
    val cancelViewModel: CancelOrderEditor by inject()
    val viewModel: OrderViewModel by inject()
    /**
     * Must hold the real order id before initData runs, since fetching and the order label use it.
     * Kept in the arguments, so a recreated screen follows the same order.
     */
    var orderId: Int
        get() = arguments?.getInt("orderId") ?: INITIAL_VALUE
        set(value) { arguments = bundleOf("orderId" to value) }
    /**
     * Set only in onMapReady, so it stays null for a while after initViews.
     */
    var map: GoogleMap? = null
    /**
     * An empty list means districts have not been drawn yet, so observeDriver clears the map and
     * draws them on the next order emission that finds a map.
     */
    private var districtMarkers: List<Marker> = listOf()
    /**
     * Created on the first tracking update that has a location and a map, then only moved.
     */
    private var driverMarker: Marker? = null

    override fun initData() {
        setupNavigation()
        setupCancel()
        observeDriver()
        observeFulfillment()

        // ActiveStatusMapper turns each order into a Boolean. False shows the reorder sheet and
        // enables cancel, and true shows the pending and default sheets and disables cancel.
        val statuses = MapService.applySchedulers(viewModel.output.currentOrder.map(ActiveStatusMapper))
        // distinctUntilChanged toggles the sheets only when the status changes, not on every poll.
        statuses
            .distinctUntilChanged()
            .share()
            .subscribe { activeStatus ->
                when (activeStatus) {
                    false -> {
                        reordering_sheet.visibility = View.VISIBLE
                        pending_sheet.visibility = View.GONE
                        ordering_default.visibility = View.GONE
                        btnCancel.isEnabled = true
                    }
                    true -> {
                        reordering_sheet.visibility = View.GONE
                        pending_sheet.visibility = View.VISIBLE
                        ordering_default.visibility = View.VISIBLE
                        btnCancel.isEnabled = false
                    }
                }
            }
            .autoDispose()

        // mapNotNull gets the first district's coordinate, or null when there are no districts or
        // that district has none. For each emission that passes ActiveStatusPredicate, the camera
        // then centres there at zoom 17.
        MapService.applySchedulers(viewModel.output.currentOrder.filter(ActiveStatusPredicate))
            .share()
            .mapNotNull { it.districts.firstOrNull()?.coordinate }
            .subscribe { map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it.toLatLng(), 17F)) }
            .autoDispose()

        // Shared, so the two subscribers below run on one upstream subscription.
        val cancel = MapService.applySchedulers(viewModel.output.currentOrder.filter(CancellableStatusPredicate))
            .share()
        cancel
            .subscribe {
                lyTxtCancel.visibility = View.VISIBLE
                scrimOverlay.visibility = View.GONE
            }
            .autoDispose()
        // The Boolean that ShowCancelDialogFunction emits goes to handleResult. An error is logged
        // and, as in any Rx chain, ends this subscription.
        cancel
            .flatMap(ShowCancelDialogFunction(this))
            .subscribe(Consumer { handleResult(it) }, Consumer { MapService.logError(it) })
            .autoDispose()

        // The booking text is only ever shown here, never hidden.
        MapService.applySchedulers(viewModel.output.currentOrder.filter(PendingStatusPredicate()))
            .share()
            .subscribe {
                lyTxtBooking.visibility = View.VISIBLE
            }
            .autoDispose()

        // Waits one second before opening the rating. throttleFirst then lets only the first
        // completed emission in any 500 ms window push it.
        MapService.applySchedulers(
            MapService.applySchedulers(viewModel.output.currentOrder.filter(CompletedStatusPredicate))
                .share()
                .delay(1, TimeUnit.SECONDS)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
        )
            .subscribe(CancelRequestConsumer(this), Consumer { MapService.logError(it) })
            .autoDispose()

        // The first Fetch goes out about 100 ms after subscription, then one every 5, 10, 15 s and
        // so on. The interval branch reads orderId again on each tick, so it follows the current
        // arguments.
        Observable
            .merge(
                MapService.wrap(orderId).delay(100, TimeUnit.MILLISECONDS),
                Observable.interval(5, TimeUnit.SECONDS).map { orderId }
            )
            .map { OrderViewModel.OrderInput.Fetch(it) }
            .subscribe(viewModel.inputRelay)
            .autoDispose()
    }

    override fun initViews() {
        mapView.apply {
            // Passing null gives the MapView no saved state to restore, and onResume starts it at
            // once instead of following the fragment's lifecycle.
            onCreate(null)
            onResume()
            getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(map: GoogleMap) {
                    MapService.setupMap(map)
                    // The 240 dp bottom padding moves the camera's framing above the bottom sheet
                    // area, while INITIAL_VALUE gives zero on the other sides.
                    map.setPadding(INITIAL_VALUE, INITIAL_VALUE, INITIAL_VALUE, 240.dpToPx())
                    this@OrderingFragment.map = map
                }
            })
        }
        // The label is set only while a context is available. For order 42 it reads the
        // ordering_order string, a space, then 42.
        context?.let { context ->
            lblOrderNo.text = context.getString(R.string.ordering_order) + " " + orderId
        }
    }

    override fun onDestroyView() {
        // The map was started by hand in initViews, so it is ended by hand with the view.
        mapView.onPause()
        mapView.onDestroy()
        super.onDestroyView()
    }

    private fun observeDriver() {
        MapService.applySchedulers(viewModel.output.currentOrder)
            .subscribe {
                map?.let { googleMap ->
                    if (districtMarkers.isEmpty()) {
                        googleMap.clear()
                        districtMarkers = MapService.addDistrictMarkers(googleMap, it.districts, requireContext(), true)
                        MapService.log(it.districts.last().coordinate.toString())
                    }
                    // The camera follows the last district, when it has a coordinate, only until a
                    // driver marker exists. After that, zoomToFit below frames both.
                    if (driverMarker == null) {
                        it.districts.last().coordinate?.let { coordinate ->
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate.toLatLng(), 18.0f))
                        }
                    }
                }
                // The driver and vehicle labels change only when those parts are present, so a
                // null keeps the earlier text.
                it.driver?.let { d ->
                    lblDriver.text = d.nickname
                    lblPhone.text = d.phoneNumber
                }
                it.vehicle?.let { v ->
                    lblModel.text = v.model
                    lblLicense.text = v.license
                }
            }
            .autoDispose()

        MapService.applySchedulers(viewModel.output.tracking)
            .subscribe {
                // Updates without a location are ignored, and any marker stays where it was.
                if (it.locationAvailable) {
                    if (driverMarker != null) {
                        driverMarker?.position = LatLng(it.latitude, it.longitude)
                    } else {
                        // The icon comes from the vehicle type in orderRelay's current value,
                        // falling back to Van when there is none.
                        val vehicle = viewModel.orderRelay.value?.vehicleType ?: VehicleType.Van
                        // When map is null, addMarker is not called and driverMarker stays null,
                        // so the next located update tries again.
                        driverMarker = map?.addMarker(
                            MarkerOptions()
                                .position(LatLng(it.latitude, it.longitude))
                                .icon(
                                    // The 5 t and 9 t trucks get truck icons, all others the van
                                    when (vehicle) {
                                        VehicleType.Truck_5T -> MapService.bitmapDescriptorFromVector(R.drawable.ic_map_truck55, requireContext())
                                        VehicleType.Truck_9T -> MapService.bitmapDescriptorFromVector(R.drawable.ic_map_truck9, requireContext())
                                        else -> MapService.bitmapDescriptorFromVector(R.drawable.ic_map_van, requireContext())
                                    }
                                )
                        )
                        // Runs once, when the driver marker is first added. It frames the last
                        // district, when it has a marker, and the driver together.
                        map?.let { g -> MapService.zoomToFit(g, districtMarkers.takeLast(1) + driverMarker!!) }
                    }
                }
            }
            .autoDispose()
    }

    private fun cancelTrip() {
        showRootFragment()
    }

    /**
     * False leaves the screen as it is.
     */
    private fun handleResult(cancelFlag: Boolean) {
        if (cancelFlag) cancelTrip()
    }

    private fun setupCancel() {
        // throttleFirst drops further taps within 500 ms of one that opened a dialog.
        btnCancel
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Each accepted tap builds a new dialog for this screen's order.
                CancelOrderFragment().apply {
                    viewModel = cancelViewModel
                    orderId = this@OrderingFragment.orderId
                }.show(mainActivity.supportFragmentManager, null)
            }
            .autoDispose()

        // Only successful cancellations leave the screen, and failed ones are not handled here.
        MapService.applySchedulers(cancelViewModel.output.cancelResponse.filter { it.success })
            .subscribe { showRootFragment() }
            .autoDispose()
    }

    private fun setupNavigation() {
        // Both detail buttons share one 500 ms window, so a tap on either soon after a tap on the
        // other is dropped.
        Observable.merge(btnOrderDetail.clicks(), btnOrderDetail2.clicks())
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { pushFragment(OrderDetailFragment.newInstance(orderId)) }
            .autoDispose()

        // These two buttons are not throttled, and both return to the root screen.
        Observable.merge(btnReorder.clicks(), btnNewOrder.clicks())
            .subscribe { showRootFragment() }
            .autoDispose()
    }

    private fun observeFulfillment() {
        MapService.applySchedulers(viewModel.output.fulfillment)
            .subscribe(WaitingForDriverTextConsumer(this))
            .autoDispose()
    }

    companion object {
        /**
         * Serves as the order id when there are no arguments, and as zero map padding.
         */
        const val INITIAL_VALUE = 0
    }
}

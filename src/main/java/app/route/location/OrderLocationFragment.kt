/*
 * Shows the stops in a draggable list and turns drags, removals, additions and row taps into
 * inputs on the route editor view model. The editor's outputs fill the list and the loading state.
 * Its route, location and readiness are passed on to the booking view model, which in turn
 * supplies the vehicle type and the route data for the route button and its selected-count badge.
 * While the first stop has no district and fine location permission is granted, high-accuracy
 * location fixes are fed to that stop. stateViewModel must be set, and initViews must have run,
 * before initData.
 */
package app.route.location

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.order.BookingViewModel
import app.order.BookingViewModel.BookingInput
import app.order.DistrictSearchPresenter
import app.order.RouteEditorViewModel
import app.order.RouteEditorViewModel.RouteEditorInput
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.google.android.gms.location.LocationRequest
import com.patloew.rxlocation.RxLocation
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.withLatestFrom
import kotlinx.android.synthetic.main.fragment_order_location.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class OrderLocationFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_order_location

    private val locationViewModel: RouteEditorViewModel by viewModel()

    /**
     * Set by whoever creates this fragment; several subscriptions in initData read it, so reading
     * it before assignment throws.
     */
    lateinit var stateViewModel: BookingViewModel

    private val adaptor = LocationAdapter(R.layout.item_location)

    private var rxPermissions: RxPermissions? = null
    private var locationClient: RxLocation? = null

    /**
     * Row taps pass through here so they can be throttled before a selection screen opens.
     */
    val navigateRelay = PublishRelay.create<DistrictSearchPresenter>()

    val dragListener = object : OnItemDragListener {

        // Recorded at drag start and paired with the end position, so dragging row 2 to row 0
        // sends ReorderLocation(from = 2, to = 0).
        var fromPosition = DEFAULT_INDEX

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, to: Int) {
           locationViewModel.inputRelay.accept(RouteEditorInput.ReorderLocation(
                from = fromPosition,
                to = to
            ))
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            fromPosition = pos
        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder?,
            from: Int,
            target: RecyclerView.ViewHolder?,
            to: Int
        ) {
            MapService.log("moving")
        }
    }

    /**
     * The location updates below are only read after rxPermissions has granted fine location.
     */
    @SuppressLint("MissingPermission")
    override fun initData() {
        locationViewModel.loadingState.observeOnMain().subscribe {
            setLoading(it)
        }.autoDispose()

        // Once permission is granted, the current position is fed to the first stop if it has no district yet
        MapService.wrap("")
            .withLatestFrom(locationViewModel.output.locations)
            .filter(RouteEmptyFilter)
            .compose(rxPermissions?.ensure<Any>(Manifest.permission.ACCESS_FINE_LOCATION))
            .filter(TrueFilter)
            .switchMap {
                // switchMap keeps only the newest update stream, and the stop list is read again
                // after each fix so RouteSelectionConsumer checks the current first stop.
                locationClient
                    ?.location()
                    ?.updates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
            }
            .map(LocationToCurrentMapper)
            .withLatestFrom(locationViewModel.output.locations)
            .subscribe(RouteSelectionConsumer, ErrorLogger)
            .autoDispose()

        locationViewModel.output.locations.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adaptor.setList(it)
            }.autoDispose()

        // position indexes adaptor.data directly, so the tapped row's presenter is the one that
        // opens.
        adaptor.setOnItemClickListener { _, _, position ->
            val item = adaptor.data[position]
            navigateRelay.accept(item)
        }

        // Only the first tap in each 500 ms window opens a SelectLocationFragment, so a double tap
        // pushes one screen.
        navigateRelay
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .observeOnMain()
            .subscribe { presenter ->
                SelectLocationFragment().apply {
                    vm = presenter
                    locationVM = this@OrderLocationFragment.locationViewModel
                }.also {
                    pushFragment(it)
                }
            }.autoDispose()

        // Only the remove button is handled; the row's position becomes the index to remove.
        adaptor.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btnRemove) {
                locationViewModel.inputRelay
                    .accept(RouteEditorInput.RemoveLocation(position))
            }
        }

        btnAdd.clicks()
            .map(AddClickMapper)
            .subscribe(locationViewModel.inputRelay)
            .autoDispose()

        // The route picker works on the booking view model, and its taps are throttled like row
        // taps.
        vRoute.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                SelectRouteFragment().also {
                    it.stateVM = stateViewModel
                }.also {
                    pushFragment(it)
                }
            }.autoDispose()

        // Each route and location pair from the editor becomes two booking inputs, route first.
        locationViewModel.output.routeAndLocation.subscribe {
            stateViewModel.inputRelay.accept(BookingInput.Route(it.first))
            stateViewModel.inputRelay.accept(BookingInput.Location(it.second))
        }.autoDispose()

        // vRoute is hidden while no group has routes; the badge counts selected routes, treating a
        // null selected value as unselected, so two of three selected shows 2, and zero hides it.
        stateViewModel.output.route.observeOnMain().subscribe {
            vRoute.visibility = if (it.flatMap { it.routes }.isEmpty()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

            val selectedCount = it.flatMap { it.routes }.filter { it.selected.value ?: false }.size
            lblSelectTag.text = selectedCount.toString()
            lblSelectTag.visibility = if (selectedCount != 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }.autoDispose()

        // Routes are asked for the vehicle type the booking has.
        stateViewModel.vehicleType.subscribe { locationViewModel.vehicleType = it }.autoDispose()

        // The editor's readiness flag reaches the booking as CanNavigate.
        locationViewModel.output.isLocationReady
            .map(LocationReadMapper)
            .subscribe {
                stateViewModel.inputRelay.accept(it)
            }.autoDispose()
    }

    override fun initViews() {
        // initData's location chain uses rxPermissions and locationClient, so both are created
        // here.
        rxPermissions = RxPermissions(this)

        locationClient = RxLocation(requireContext())

        adaptor.apply {
            draggableModule.also {
                it.isDragEnabled = true
                it.setOnItemDragListener(dragListener)
            }
        }

        rv.run {
            adapter = adaptor
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/*
 * Lets the user pick one stop of a route by typing a search, tapping a cached district, tapping a
 * prediction, or panning a map whose centre is reported as the chosen point. initViews sets up the
 * two lists and the map, and initData binds the presenter outputs to views and sends user actions
 * into vm.inputRelay. vm holds the state of this one stop, while locationVM holds the whole route
 * and decides which pin and label are shown. Both are public lateinit and must be assigned before
 * initData runs, or the first access throws. Every subscription is passed to autoDispose.
 */
package app.route.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseFragment
import app.dialog.ConfirmDialog
import app.order.DistrictSearchPresenter
import app.order.RouteEditorViewModel
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import app.locale.LocaleUtils
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.patloew.rxlocation.RxLocation
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlinx.android.synthetic.main.fragment_select_location.*
import java.util.concurrent.TimeUnit

class SelectLocationFragment : BaseFragment() {
  /**
   * Presenter for the stop being edited; every user action reaches it as an Input on inputRelay.
   */
  lateinit var vm: DistrictSearchPresenter
  /**
   * Route-level model whose locations list is searched for vm to find this stop's position.
   */
  lateinit var locationVM: RouteEditorViewModel
  private lateinit var rxPermissions: RxPermissions
  private lateinit var rxLocations: RxLocation
  /**
   * Shows cached districts; a tap sends SelectDistrict with the item at that position.
   */
  private val historyAdaptor = DistrictAdapter(R.layout.item_prediction)
  /**
   * Shows search predictions; a tap sends SelectPrediction.
   */
  private val resultAdaptor = PredictionAdapter(R.layout.item_prediction)

  override fun getLayoutId() = R.layout.fragment_select_location

  @SuppressLint("MissingPermission")
  override fun initViews() {
    rxPermissions = RxPermissions(this)
    rxLocations = RxLocation(requireContext())

    // The fragment is popped before Cancel is sent, so the presenter learns of the cancel after
    // navigation has started.
    topAppBar.setNavigationOnClickListener {
      mainActivity.fragNavController.popFragment()
      vm.inputRelay.accept(DistrictSearchPresenter.Input.Cancel)
    }

    rvHistory.run {
      adapter = historyAdaptor 
      layoutManager = LinearLayoutManager(context)
      setHasFixedSize(true)
    }

    rvResult.run {
      adapter = resultAdaptor
      layoutManager = LinearLayoutManager(context)
      setHasFixedSize(true)
    }

    // The cast throws if R.id.mapView is missing or is not a SupportMapFragment.
    childFragmentManager.findFragmentById(R.id.mapView).let {
      it as SupportMapFragment
    }.getMapAsync { map ->
      MapService.setupMap(map)
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(
        LatLng(22.3524825, 113.9875829),
        11f
      ))
      // Every camera movement reports the new centre as a Location, so panning alone changes the
      // presenter's chosen point.
      map.setOnCameraMoveListener {
        val target = map.cameraPosition.target
        vm.inputRelay.accept(DistrictSearchPresenter.Input.MapCenter(Location("gps").apply {
          latitude = target.latitude
          longitude = target.longitude
        }))
      }
      // Runs only once the location permission is granted, since the filter drops false. It then
      // follows the latest confirmed coordinate, so each new coordinate restarts the inner stream
      // through switchMap.
      autoDispose(MapService.wrap("")
        .compose(rxPermissions.ensure(ACCESS_FINE_LOCATION))
        .filter { it }
        .let { granted ->
          Observables.combineLatest(granted, vm.confirmedCoordinate)
        }
        .map { it.second }
        .switchMap {
          // Without a stored coordinate, centre on the device's current location
          if (it.longitude == 0.0) {
            // Live high-accuracy updates, so the camera keeps following the device until a new
            // coordinate switches this stream away.
            rxLocations.location().updates(
              LocationRequest.create().apply { priority = LocationRequest.PRIORITY_HIGH_ACCURACY }
            ).map { location -> LatLng(location.latitude, location.longitude) }
          } else {
            MapService.wrap(it)
          }
        }.observeOnMain().subscribe({
          // Zoom 18 is closer than the initial zoom 11, so a resolved coordinate brings the view
          // down to street level.
          map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 18f))
        }, { MapService.logError(it) }))
    }

    lblTitle.text = activity?.getString(R.string.set_route)
  }

  @SuppressLint("MissingPermission")
  override fun initData() {
    // When the presenter moves the map, the search field loses focus, which also stops the text
    // watcher below from toggling list visibility.
    autoDispose(vm.output.moveMap.observeOnMain().subscribe {
      tfLocation.clearFocus()
    })

    autoDispose(locationVM.output.locations.observeOnMain().subscribe { locs ->
      // The pin shows where this stop lies within the route
      val index = locs.indexOf(vm)
      // The when branches are checked in order. For a one-stop route, index 0 matches first and
      // shows the start pin. For an empty list, size - 1 is -1, the same as indexOf's not-found
      // result, so the end pin is shown. For a non-empty list without vm, -1 falls to the middle
      // pin.
      when (index) {
        0 -> {
          ivPin.setImageBitmap(MapService.loadBitmap(
            resources,
            if (LocaleUtils.isChinese(requireContext())) {
              R.drawable.start
            } else {
              R.drawable.start_en
            },
            156,
            204
          ))
          lblIndex.text = requireContext().getText(R.string.location_from)
        }
        locs.size - 1 -> {
          ivPin.setImageBitmap(MapService.loadBitmap(
            resources,
            if (LocaleUtils.isChinese(requireContext())) {
              R.drawable.end
            } else {
              R.drawable.end_en
            },
            156,
            204
          ))
          lblIndex.text = requireContext().getText(R.string.location_to)
        }
        else -> {
          ivPin.setImageBitmap(MapService.loadBitmap(
            resources,
            if (LocaleUtils.isChinese(requireContext())) {
              R.drawable.middle
            } else {
              R.drawable.middle_en
            },
            156,
            204
          ))
          lblIndex.text =
            requireContext().getText(R.string.location_drop_off_point)
        }
      }
    })

    autoDispose(
      vm.loadingState.observeOnMain().subscribe(this::setLoading))

    autoDispose(
      tfLocation
        .textChanges()
        .doOnNext {
          // Runs before the debounce so the lists react on every keystroke. The change applies
          // only while the field has focus, so text set by the address output does not reopen the
          // results.
          if (tfLocation.isFocused) {
            // Empty text hides the results, and the filter below also sends no Query for it.
            rvResult.visibility = if (it.isEmpty()) {
              View.GONE
            } else {
              View.VISIBLE
            }
            map_layout.visibility = View.GONE
          }
        }.debounce(500, TimeUnit.MILLISECONDS)
        .observeOnMain()
        .filter { it.isNotEmpty() }
        .map { DistrictSearchPresenter.Input.Query(it.toString()) }
        .subscribe(vm.inputRelay)
    )

    autoDispose(
      btnDelete
        .clicks()
        .doOnNext {
          // Focusing the field and forcing the keyboard makes the Clear action leave the user
          // ready to type.
          tfLocation.run {
            requestFocus()
            ((context.getSystemService(
              Context.INPUT_METHOD_SERVICE
            )) as InputMethodManager?)?.toggleSoftInput(
              InputMethodManager.SHOW_FORCED,
              0
            )
          }
        }
        .map { DistrictSearchPresenter.Input.Clear }
        .subscribe(vm.inputRelay)
    )

    autoDispose(
      vm.output.isReady.observeOnMain().subscribe(btnSave::setEnabled)
    )

    autoDispose(
      vm.output.predictions.observeOnMain().subscribe(resultAdaptor::setList)
    )

    autoDispose(
      vm.output.address.observeOnMain().doOnNext {
        rvResult.visibility = View.GONE
      }.subscribe(tfLocation::setText)
    )

    autoDispose(
      vm.output.cacheDistrict.observeOnMain().subscribe(historyAdaptor::setList)
    )

    // On denial, the dialog's emissions are turned into empty streams, so nothing continues down
    // the chain. switchMap drops the previous update stream on each new click, and every update
    // sent moves the presenter's centre.
    autoDispose(
      btnCurrentLocation.clicks()
        .compose(rxPermissions.ensure(ACCESS_FINE_LOCATION))
        .flatMap {
          if (it) {
            Observable.just(it)
          } else {
            ConfirmDialog.show(
              mainActivity.supportFragmentManager,
              requireContext().getString(R.string.oops),
              requireContext().getString(R.string.location_no_permission),
              requireContext().getString(R.string.ok)
            ).flatMap { Observable.empty<Boolean>() }
          }
        }
        .switchMap {
          rxLocations.location().updates(
            LocationRequest.create().apply { priority = LocationRequest.PRIORITY_HIGH_ACCURACY }
          )
        }
        .map { DistrictSearchPresenter.Input.MapCenter(it) }
        .subscribe({
          vm.inputRelay.accept(it)
        }, { MapService.logError(it) })
    )

    // Same permission gate as above, but a grant only reveals the map panel, which the text
    // watcher hides again while typing.
    autoDispose(
      btnMap.clicks()
        .compose(rxPermissions.ensure(ACCESS_FINE_LOCATION))
        .flatMap {
          if (it) {
            Observable.just(it)
          } else {
            ConfirmDialog.show(
              mainActivity.supportFragmentManager,
              requireContext().getString(R.string.oops),
              requireContext().getString(R.string.location_no_permission),
              requireContext().getString(R.string.ok)
            ).flatMap { Observable.empty<Boolean>() }
          }
        }
        .subscribe {
          map_layout.visibility = View.VISIBLE
        }
    )

    autoDispose(
      btnSave
        .clicks()
        .subscribe {
          // Save goes to this stop first, then the route editor is set idle, and only then is the
          // screen popped.
          vm.inputRelay.accept(DistrictSearchPresenter.Input.Save)
          locationVM.inputRelay.accept(RouteEditorViewModel.RouteEditorInput.IdleInput)
          mainActivity.fragNavController.popFragment()
        }
    )

    resultAdaptor.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
      vm.inputRelay.accept(
        DistrictSearchPresenter.Input.SelectPrediction(
          resultAdaptor.data[position]
        )
      )
    })

    historyAdaptor.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
      vm.inputRelay.accept(
        DistrictSearchPresenter.Input.SelectDistrict(
          historyAdaptor.data[position]
        )
      )
    })

    // Sent after all subscriptions are in place, so any cached districts it produces reach the
    // history list.
    vm.inputRelay.accept(DistrictSearchPresenter.Input.FetchCache)
  }
}

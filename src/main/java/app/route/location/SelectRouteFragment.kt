/*
 * Screen for choosing route options. It builds a RouteSelectionViewModel from the booking's
 * current route and vehicle type, lists the flattened routes, and forwards Save and Cancel to that
 * view model. When the view model emits dismiss, the result is written into the shared
 * BookingViewModel and the fragment pops. stateVM must be set before either init method runs, and
 * initViews must run before initData, because initData reads the lateinit vm.
 */
package app.route.location

import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseFragment
import app.order.BookingViewModel
import app.order.RouteSelectionViewModel
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.Observables
import kotlinx.android.synthetic.main.fragment_select_route.*

class SelectRouteFragment : BaseFragment() {
  // Shared view models
  lateinit var stateVM: BookingViewModel

  // Private view models
  lateinit var vm: RouteSelectionViewModel

  // Adaptors
  private val routeAdapter = RouteGroupAdapter(R.layout.item_route)

  override fun getLayoutId() = R.layout.fragment_select_route

  override fun initData() {
    // The list is rebuilt whenever either the routes or the vehicle type changes, so the rows
    // rebind and fees are looked up again for the new type.
    val routes = Observables.combineLatest(
      vm.output.routes,
      stateVM.vehicleType,
    )
      .map(RouteFlattener)
    routes.subscribe { routeAdapter.setList(it) }
      .autoDispose()

    // The choice is written to the booking state before popFragment runs, and both steps run on
    // the main thread.
    vm.output.dismiss
      .observeOnMain()
      .doOnNext { data ->
        stateVM.inputRelay.accept(BookingViewModel.BookingInput.Route(data))
      }
      .subscribe { popFragment() }
      .autoDispose()

    // Save only signals the view model; any result comes back through dismiss above.
    btnSave.clicks()
      .subscribe { vm.inputRelay.accept(RouteSelectionViewModel.RouteSelectionInput.SaveInput) }
      .autoDispose()
  }

  // When the booking has no value yet, the route falls back to an empty list and the vehicle type
  // to Van.
  override fun initViews() {
    // Setup view model
    vm = RouteSelectionViewModel(
      stateVM.route.value ?: emptyList(),
      stateVM.vehicleType.value ?: VehicleType.Van
    )

    rv.adapter = routeAdapter
    val context = rv.context
    rv.layoutManager = LinearLayoutManager(context)
    rv.setHasFixedSize(true)
    rv.isNestedScrollingEnabled = false

    // Cancel pops the screen and then sends CancelInput; unlike the dismiss path, nothing is
    // written to the booking state here.
    topAppBar.setNavigationOnClickListener {
      popFragment()
      vm.inputRelay.accept(RouteSelectionViewModel.RouteSelectionInput.CancelInput)
    }

    lblTitle.text = activity?.getString(R.string.location_designated_tunnel)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

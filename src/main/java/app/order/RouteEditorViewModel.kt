/*
 * Keeps an editable list of route stops and, once every stop has a district, requests a route for
 * each pair of neighbouring stops. AddLocation, RemoveLocation and ReorderLocation edit the list
 * held in locations in place, all on one single-thread scheduler. Each of these and IdleInput then
 * re-check readiness, which is pushed into isLocationReady. A true readiness value, taken with the
 * current list, starts the route requests. The gathered routes, paired with the latest list, go
 * out through routeResult. observe must run before inputs are sent, and each subscription is
 * handed to autoClear.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

class RouteEditorViewModel(val clientService: ClientService) : BaseViewModel<RouteEditorViewModel.RouteEditorInput, RouteEditorViewModel.RouteEditorOutput>() {

    sealed class RouteEditorInput {
        data class AddLocation(val index: Int) : RouteEditorInput()
        data class RemoveLocation(val index: Int) : RouteEditorInput()
        data class ReorderLocation(val from: Int, val to: Int) : RouteEditorInput()
        /**
         * Changes no stop; it only triggers the readiness check, which is an AND of hasDistrict
         * over all stops, e.g. [true, false] gives false.
         */
        object IdleInput : RouteEditorInput()
    }

    class RouteEditorOutput(
        val locations: Observable<List<DistrictSearchPresenter>>,
        val isLocationReady: Observable<Boolean>,
        val routeAndLocation: Observable<Pair<List<EnquiryRouteModel>, List<DistrictSearchPresenter>>>
    )

    /**
     * The edits below cast this value to MutableList and change it in place, so every value put
     * here must be mutable; the seed holds two empty stops.
     */
    private val locations: BehaviorRelay<List<DistrictSearchPresenter>> =
            BehaviorRelay.createDefault(mutableListOf(DistrictSearchPresenter(), DistrictSearchPresenter()))

    private val routeResult =
            PublishRelay.create<Pair<List<EnquiryRouteModel>, List<DistrictSearchPresenter>>>()

    /**
     * Starts false, and the route chain filters out false, so no route is requested before a check
     * finds every stop filled.
     */
    private val isLocationReady = BehaviorRelay.createDefault<Boolean>(false)

    var vehicleType: VehicleType = VehicleType.Van

    override val output: RouteEditorOutput by lazy {
        RouteEditorOutput(
                locations = locations,
                isLocationReady = isLocationReady,
                routeAndLocation = routeResult
        )
    }

    /**
     * Each readiness value of true starts a fresh round of requests, even if the list has not
     * changed since the last one.
     */
    override fun observe(input: PublishRelay<RouteEditorInput>) {
        // Covers only the presenters in the list when observe runs, which at first are the two
        // seeded ones.
        locations.value?.forEach {
            autoClear(it.loadingState.subscribe(loadingState))
        }

        // One thread for every input, taken in the order they come, so the list edits and the
        // stops' Save run before the readiness check that follows them.
        val inputScheduler = Schedulers.single()

        // Requests a route for every pair of consecutive locations
        autoClear(
                isLocationReady.filter { it }
                        .withLatestFrom(locations)
                        .flatMap { locs ->
                            MapService.applySchedulers(
                                    Observable.fromIterable(locs.second.run {
                                        // Pairs each stop with the next; for [A, B, C], lastIndex
                                        // is 2, so [A, B] zipped with [B, C] gives (A, B) and (B,
                                        // C). concatMapSingle then requests one pair at a time,
                                        // keeping routes in stop order.
                                        subList(0, lastIndex).zip(subList(1, lastIndex + 1))
                                    })
                                            .concatMapSingle(RouteRequestMapper(this))
                                            .onErrorReturn(RouteErrorFallback())
                                            .toList().toObservable()
                            )
                        }
                        .withLatestFrom(locations)
                        .subscribe(
                                { routeResult.accept(it) },
                                ::handleError
                        )
        )

        // Inserts an empty stop before the given index, which must be in 0..size; for [A, B],
        // index 1 gives [A, new, B]. The same list instance is re-emitted.
        autoClear(
                input.mapNotNull { it as? RouteEditorInput.AddLocation }
                        .observeOn(inputScheduler)
                        .withLatestFrom(locations)
                        .map {
                            (it.second as MutableList<DistrictSearchPresenter>).apply { add(it.first.index, DistrictSearchPresenter()) }
                        }
                        .subscribe(locations)
        )

        // The index must be in 0..lastIndex; the stop there is dropped and the same list is
        // re-emitted.
        autoClear(
                input.mapNotNull { it as? RouteEditorInput.RemoveLocation }
                        .observeOn(inputScheduler)
                        .withLatestFrom(locations)
                        .map {
                            (it.second as MutableList<DistrictSearchPresenter>).apply { removeAt(it.first.index) }
                        }
                        .subscribe(locations)
        )

        // The stop is removed first, so `to` counts positions in the shortened list; for [A, B, C]
        // with from 0 and to 2, removing A leaves [B, C], and adding at 2 gives [B, C, A].
        autoClear(
                input.mapNotNull { it as? RouteEditorInput.ReorderLocation }
                        .observeOn(inputScheduler)
                        .withLatestFrom(locations)
                        .map {
                            (it.second as MutableList<DistrictSearchPresenter>).apply { add(it.first.to, removeAt(it.first.from)) }
                        }
                        .subscribe(locations)
        )

        // Any location command re-checks whether every location has a district
        autoClear(
                Observable.merge<RouteEditorInput>(
                        input.mapNotNull { it as? RouteEditorInput.IdleInput }
                                .observeOn(inputScheduler),
                        input.mapNotNull { it as? RouteEditorInput.AddLocation }
                                .observeOn(inputScheduler),
                        input.mapNotNull { it as? RouteEditorInput.RemoveLocation }
                                .observeOn(inputScheduler),
                        input.mapNotNull { it as? RouteEditorInput.ReorderLocation }
                                .observeOn(inputScheduler)
                )
                        // Queued again, behind the add, remove or reorder of the same input, which
                        // are subscribed first and so take the thread first
                        .observeOn(inputScheduler)
                        .withLatestFrom(locations)
                        .map { pair -> pair.second.map { it.hasDistrict() }.reduce { first, second -> first && second } }
                        .subscribe(isLocationReady)
        )
    }

}

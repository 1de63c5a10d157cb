/*
 * Applies or discards staged option choices across a list of enquiry routes. Each option holds a
 * staged tempSelected flag and a committed selected flag. Save and Cancel inputs each pair with
 * the latest route list on the io scheduler. Save copies the staged flags into the committed ones
 * and recomputes each route's flag, while Cancel resets the staged flags to the committed ones.
 * The same list is then pushed to dismissRelay.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.EnquiryRouteModel
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

class RouteSelectionViewModel(
    val routes: List<EnquiryRouteModel>,
    vehicleType: VehicleType
) : BaseViewModel<RouteSelectionViewModel.RouteSelectionInput, RouteSelectionViewModel.RouteSelectionOutput>() {

    /**
     * Seeded with the constructor list, so withLatestFrom in observe always has a value to pair
     * with the first Save or Cancel.
     */
    val selectedRoutes = BehaviorRelay.createDefault<List<EnquiryRouteModel>>(routes)
    /**
     * Has no initial value. Subscribers see nothing until the first Save or Cancel, and after that
     * they get the last dismissed list.
     */
    val dismissRelay = BehaviorRelay.create<List<EnquiryRouteModel>>()
    override val output: RouteSelectionOutput by lazy {
        RouteSelectionOutput(selectedRoutes, dismissRelay)
    }


    override fun observe(input: PublishRelay<RouteSelectionInput>) {
        // The consumer mutates the option relays in doOnNext before the list reaches dismissRelay,
        // so dismiss subscribers already see the committed flags.
        input
            .mapNotNull(SaveInputMatcher)
            .observeOn(Schedulers.io())
            .withLatestFrom(selectedRoutes)
            .map(SaveRoutesMapper)
            .doOnNext(RouteSelectionConsumer.saveInstance)
            .subscribe(dismissRelay)
            .autoClear()

        // Mirrors the save path, but reverts the staged choices before the list is dismissed.
        input
            .mapNotNull(CancelInputMatcher)
            .observeOn(Schedulers.io())
            .withLatestFrom(selectedRoutes)
            .map(CancelRoutesMapper)
            .doOnNext(RouteSelectionConsumer.cancelInstance)
            .subscribe(dismissRelay)
            .autoClear()
    }


    sealed class RouteSelectionInput {
        object SaveInput : RouteSelectionInput()
        object CancelInput : RouteSelectionInput()
    }

    class RouteSelectionOutput(
        val routes: Observable<List<EnquiryRouteModel>>,
        val dismiss: Observable<List<EnquiryRouteModel>>
    )

    /**
     * Because the constructor is private, only the two companion instances exist, one per mode.
     */
    class RouteSelectionConsumer private constructor(private val mode: Int) : Consumer<List<EnquiryRouteModel>> {
        companion object {
            val saveInstance = RouteSelectionConsumer(0)
            val cancelInstance = RouteSelectionConsumer(1)
        }

        /**
         * Mutates the relays held by the models in place and returns nothing. The list itself
         * passes through unchanged.
         */
        override fun accept(enquirys: List<EnquiryRouteModel>) {
            when (mode) {
                0 -> {
                    enquirys.forEach {
                        it.routes.forEach {
                            it.options.forEach {
                                // A null tempSelected counts as false when it is committed.
                                it.selected.accept(it.tempSelected.value ?: false)
                            }
                            // The route's flag becomes true if at least one of its options is now
                            // selected. For example, options committed as false and true give
                            // true, while all-false options give false.
                            it.selected.accept(it.options.any { it.selected.value ?: false })
                        }
                    }
                }
                1 -> {
                    enquirys.forEach {
                        it.routes.forEach {
                            it.options.forEach {
                                // Restores the staged flag from the committed one. A null counts
                                // as false, and the route flags are left untouched.
                                it.tempSelected.accept(it.selected.value ?: false)
                            }
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Returns null for any other input, so mapNotNull filters the stream down to Save events.
     */
    object SaveInputMatcher : (Any?) -> RouteSelectionInput.SaveInput? {
        override fun invoke(input: Any?): RouteSelectionInput.SaveInput? = input as? RouteSelectionInput.SaveInput
    }

    object CancelInputMatcher : (Any?) -> RouteSelectionInput.CancelInput? {
        override fun invoke(input: Any?): RouteSelectionInput.CancelInput? = input as? RouteSelectionInput.CancelInput
    }

    /**
     * Drops the input marker and keeps only the paired route list.
     */
    object SaveRoutesMapper : Function<Pair<RouteSelectionInput.SaveInput, List<EnquiryRouteModel>>, List<EnquiryRouteModel>> {
        override fun apply(t: Pair<RouteSelectionInput.SaveInput, List<EnquiryRouteModel>>): List<EnquiryRouteModel> = t.second
    }

    object CancelRoutesMapper : Function<Pair<RouteSelectionInput.CancelInput, List<EnquiryRouteModel>>, List<EnquiryRouteModel>> {
        override fun apply(t: Pair<RouteSelectionInput.CancelInput, List<EnquiryRouteModel>>): List<EnquiryRouteModel> = t.second
    }
}

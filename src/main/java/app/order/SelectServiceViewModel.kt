/*
 * Keeps the service rows of one group plus two selections: a pending list that inputs edit and a
 * committed list that only Save writes. Input arrives through one relay and is split by kind into
 * four main-thread streams, each reading current relay values with withLatestFrom. Save commits
 * the pending list, Unsave restores it from the committed one and re-flags rows, checkbox Modify
 * toggles one entry, and radio Modify replaces the pending list with one service.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.ServiceGroupModel
import com.teldavex.vanclientv1.viewModel.SelectServiceState
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.android.schedulers.AndroidSchedulers

class SelectServiceViewModel(val group: ServiceGroupModel) : BaseViewModel<SelectServiceViewModel.Input,
        SelectServiceViewModel.Output>() {

    /**
     * Built once from group.services; each row carries its own selected relay, which the updaters
     * below set directly.
     */
    val services = BehaviorRelay.createDefault(group.services.map(::SelectService))
    /**
     * Committed selection, empty at start; only the Save stream writes it, and Unsave reads it
     * back.
     */
    val selectedService = BehaviorRelay.createDefault(emptyList<SelectService>())
    /**
     * Pending selection, empty at start; checkbox and radio edits replace it, and Save copies it.
     */
    val selectingService = BehaviorRelay.createDefault(emptyList<SelectService>())

    override val output: Output by lazy {
        Output(
                services = services,
                selectedService = selectedService,
                selectingPrice = selectingService.map(ServiceCountSum())
        )
    }

    sealed class Input {
        object Save : Input()
        object Unsave : Input()
        data class Modify(val service: SelectService, val state: SelectServiceState) : Input()
    }

    class Output(
            val services: Observable<@JvmSuppressWildcards List<SelectService>>,
            val selectedService: Observable<@JvmSuppressWildcards List<SelectService>>,
            val selectingPrice: Observable<Int>
    )

    /**
     * The pair is (saved list, rows): each row's flag becomes true only if its serviceId appears
     * in the saved list, e.g. saved ids [2] over rows 1, 2, 3 gives false, true, false.
     */
    private object ServicesSelectionUpdater : Consumer<Pair<List<SelectService>, List<SelectService>>> {
        override fun accept(p: Pair<List<SelectService>, List<SelectService>>) {
            val saved = p.first
            for (svc in p.second) {
                svc.selected.accept(
                        saved.map { it.service.serviceId }.contains(svc.service.serviceId)
                )
            }
        }
    }

    /**
     * Sets true only on rows whose serviceId matches the chosen service and false on all the rest.
     */
    private object RadioSelectionUpdater : Consumer<Pair<Input.Modify, List<SelectService>>> {
        override fun accept(p: Pair<Input.Modify, List<SelectService>>) {
            val chosen = p.first
            for (row in p.second) {
                row.selected.accept(row.service.serviceId == chosen.service.service.serviceId)
            }
        }
    }

    /**
     * Drops the Unsave trigger and passes on the committed list read alongside it.
     */
    private object ServicesSelector : Function<Pair<Input.Unsave, List<SelectService>>, List<SelectService>> {
        override fun apply(t: Pair<Input.Unsave, List<SelectService>>): List<SelectService> {
            return t.second
        }
    }


    private object SelectedServicesSelector :
            Function<Pair<Input.Save, List<SelectService>>,
                    List<SelectService>> {
        override fun apply(t: Pair<Input.Save, List<SelectService>>): List<SelectService> {
            return t.second
        }
    }

    /**
     * Replaces the pending list with the chosen service alone, discarding whatever was there.
     */
    private object SingletonServiceList : Function<Pair<Input.Modify, List<SelectService>>, List<SelectService>> {
        override fun apply(t: Pair<Input.Modify, List<SelectService>>): List<SelectService> {
            return listOf(t.first.service)
        }
    }

    /**
     * CheckboxAdd appends only when no entry shares the serviceId, so no duplicates arise; any
     * other state removes every entry with that id. E.g. [A,B] add B stays [A,B], remove A gives
     * [B].
     */
    private object ToggleSelection : BiFunction<List<SelectService>, Input.Modify, List<SelectService>> {
        override fun apply(selection: List<SelectService>, p: Input.Modify): List<SelectService> {
            return if (p.state == SelectServiceState.CheckboxAdd)
                if (selection.none { it.service.serviceId == p.service.service.serviceId })
                    selection + listOf(p.service)
                else
                    selection
            else
                selection.filter { it.service.serviceId != p.service.service.serviceId }
        }
    }

    /**
     * Returns null for other input kinds so mapNotNull drops them; SaveCast and ModifyCast work
     * the same way.
     */
    private object UnsaveCast : (Any?) -> Input.Unsave? {
        override fun invoke(p: Any?): Input.Unsave? = p as? Input.Unsave
    }

    /**
     * A Modify whose state matches neither predicate is dropped by both Modify streams.
     */
    private object StateFilter {
        val checkboxFilter = Predicate<Input.Modify>
        { it.state == SelectServiceState.CheckboxAdd || it.state == SelectServiceState.CheckboxRemove }
        val radioFilter = Predicate<Input.Modify>
        { it.state == SelectServiceState.RadioAdd }
    }

    private object ModifyCast {
        val modifyInstance: (Any?) -> Input.Modify? = { it as? Input.Modify }
        /**
         * Same cast as modifyInstance; the two Modify streams differ only by the predicate applied
         * after it.
         */
        val modifyRadioInstance: (Any?) -> Input.Modify? = { it as? Input.Modify }
    }

    private object SaveCast : (Any?) -> Input.Save? {
        override fun invoke(p: Any?): Input.Save? = p as? Input.Save
    }

    override fun observe(input: PublishRelay<Input>) {

        // Unsave sets the pending selection and the rows' selected flags back to the saved list.
        input.mapNotNull(UnsaveCast)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(selectedService)
                .map(ServicesSelector)
                .doOnNext(selectingService)
                .withLatestFrom(services)
                .subscribe(ServicesSelectionUpdater)
                .autoClear()

        // Save commits the pending list as it stands; row flags are left as they are.
        input.mapNotNull(SaveCast)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(selectingService)
                .map(SelectedServicesSelector)
                .subscribe(selectedService)
                .autoClear()


        // Each checkbox change applies to the pending selection as it stands.
        input.mapNotNull(ModifyCast.modifyInstance)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(StateFilter.checkboxFilter)
                .withLatestFrom(selectingService) { modify, selection -> ToggleSelection.apply(selection, modify) }
                .subscribe(selectingService)
                .autoClear()

        // A radio choice flags the rows first, then makes the chosen service the only pending
        // entry.
        input.mapNotNull(ModifyCast.modifyRadioInstance)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(StateFilter.radioFilter)
                .withLatestFrom(services)
                .doOnNext(RadioSelectionUpdater)
                .map(SingletonServiceList)
                .subscribe(selectingService)
                .autoClear()
    }
}

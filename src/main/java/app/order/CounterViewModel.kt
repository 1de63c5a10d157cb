/*
 * Keeps counter state in relays: the counter kinds, one selectable group per cached service, the
 * person and hourly counts, and a tips view model. observe splits the shared input relay by
 * subtype and moves each count onto the main thread before writing it into its relay. output,
 * built lazily, exposes these relays as observables. It adds a combined stream of the selected
 * services across all groups and the mapped tips amount.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.ServiceModel
import com.teldavex.vanclientv1.viewModel.OtherCounter
import com.teldavex.vanclientv1.viewModel.TipsAmount
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers

class CounterViewModel(
    cacheManager: RevisionCache
) : BaseViewModel<CounterViewModel.CounterInput, CounterViewModel.CounterOutput>() {
    /**
     * Seeded with every OtherCounter value in declaration order.
     */
    val counters = BehaviorRelay.createDefault<List<OtherCounter>>(OtherCounter.values().toList())
    /**
     * A snapshot of the cache's services taken at construction. A null cache value gives an empty
     * list, and later cache emissions are not followed.
     */
    val selectableGroups = BehaviorRelay.createDefault(
        (cacheManager.servicesRelay.value ?: listOf()).map { SelectServiceViewModel(it) }
    )
    /**
     * Starts at one person and zero hours. Inputs overwrite these values as given, with no
     * clamping.
     */
    val personCount = BehaviorRelay.createDefault(1)
    val hourlyCount = BehaviorRelay.createDefault(0)
    val tipsViewModel = BehaviorRelay.createDefault(TipsViewModel())


    /**
     * Built on the first output read. combineLatest emits only after every group's
     * selectedServices has emitted at least once. An empty group list completes at once with no
     * value.
     */
    override val output: CounterOutput by lazy {
        // The groups are read once, at the first output access. Groups pushed into
        // selectableGroups later are not part of the combined stream.
        val services = if (selectableGroups.value != null) selectableGroups.value!!
            .map { it.output.selectedService }
            .run { Observable.combineLatest(this, CombinedServicesMapper()) }
        else
            Observable.empty()
        // Bound to the TipsViewModel held at the first output read. A later value pushed into
        // tipsViewModel is not followed.
        val tips = tipsViewModel.value!!.output.selectedTips.map(SubmitValueMapper)
        // The BehaviorRelays are passed as they are, so each subscriber gets the current value as
        // soon as it subscribes.
        CounterOutput(counters, selectableGroups, tipsViewModel, services, personCount, hourlyCount, tips)
    }



    /**
     * Each subscription is handed to autoClear.
     */
    override fun observe(input: PublishRelay<CounterInput>) {
        // For example, PersonCount(3) reaches personCount as 3 and replaces the default of 1.
        input
            .mapNotNull(PersonCountMatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .map(PersonCountMapper)
            .subscribe(personCount).autoClear()

        input
            .mapNotNull(HourlyCountMatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .map(HourlyCountMapper)
            .subscribe(hourlyCount).autoClear()
    }

    /**
     * Each subtype carries the raw count that the matching mapper writes into its relay.
     */
    sealed class CounterInput {
        data class PersonCount(val count: Int) : CounterInput()
        data class HourlyCount(val count: Int) : CounterInput()
    }

    class CounterOutput(
        val counterRow: Observable<List<OtherCounter>>,
        val selectableRow: Observable<List<SelectServiceViewModel>>,
        val tipsRow: Observable<TipsViewModel>,
        val services: Observable<List<ServiceModel>>,
        val personCount: Observable<Int>,
        val hourlyCount: Observable<Int>,
        val tips: Observable<TipsAmount>
    )


    /**
     * Returns null for any other input, so mapNotNull drops it from the person-count stream.
     */
    object PersonCountMatcher : (Any?) -> CounterInput.PersonCount? {
        override fun invoke(input: Any?): CounterInput.PersonCount? = input as? CounterInput.PersonCount
    }

    object HourlyCountMatcher : (Any?) -> CounterInput.HourlyCount? {
        override fun invoke(input: Any?): CounterInput.HourlyCount? = input as? CounterInput.HourlyCount
    }

    /**
     * Unwraps the count after the main-thread switch. A zero or negative value passes through
     * unchanged.
     */
    object PersonCountMapper : Function<CounterInput.PersonCount, Int> {
        override fun apply(t: CounterInput.PersonCount): Int = t.count
    }

    object HourlyCountMapper : Function<CounterInput.HourlyCount, Int> {
        override fun apply(t: CounterInput.HourlyCount): Int = t.count
    }
}

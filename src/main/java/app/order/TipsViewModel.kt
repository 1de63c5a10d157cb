/*
 * Tracks a tip choice in two steps: selectingTips holds the pending tip and selectedTips the saved
 * one, both starting at NoTips, while tipsList holds one SelectTips per TipsAmount. Modify sets
 * the pending tip and clears other entries' flags, Save copies pending into saved, and Unsave
 * restores saved as pending and resets every flag to match it. All three relays start with a
 * value, so withLatestFrom never drops an input.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.viewModel.TipsAmount
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.android.schedulers.AndroidSchedulers

class TipsViewModel(): BaseViewModel<TipsViewModel.Input, TipsViewModel.Output>() {

    /**
     * Lazy because the relays it exposes are declared further down and would still be null if read
     * from an initializer here.
     */
    override val output by lazy(
            {
                Output(
                        selectedTips,
                        selectingTips,
                        tipsList)
            })

    /**
     * Each chain runs on the main thread; Unsave pushes the pending tip before rewriting the
     * flags, and Modify clears other flags before pushing the new pending tip.
     */
    override fun observe(input: PublishRelay<Input>) {
        // restore the pending tip and the selection flags to the saved tip
        input.mapNotNull(UnsaveFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(selectedTips)
                .map(SelectedTipMapper)
                .doOnNext(selectingTips)
                .withLatestFrom(tipsList)
                .subscribe(TipsSelectionUpdater)
                .autoClear()

        // save tip selection
        input.mapNotNull(SaveFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(selectingTips)
                .map(SaveTipMapper)
                .subscribe(selectedTips)
                .autoClear()

        // modify selection
        input.mapNotNull(ModifyFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(tipsList)
                .doOnNext(ModifyTipsDeselector)
                .map(ModifiedTipMapper)
                .subscribe(selectingTips)
                .autoClear()
    }

    private val tipsList = BehaviorRelay.createDefault(
            TipsAmount.values()
                    .map({ SelectTips(it) }))

    /**
     * Starts as its own SelectTips, not tipsList's NoTips entry, so its selected relay is
     * separate; the updaters match by amount or by tips, not by instance.
     */
    private val selectedTips = BehaviorRelay.createDefault(SelectTips(TipsAmount.NoTips))

    private val selectingTips = BehaviorRelay.createDefault(SelectTips(TipsAmount.NoTips))

    class Output (
            val selectedTips: Observable<SelectTips>,
            val selectingTips: Observable<SelectTips>,
            val tips: Observable<List<SelectTips>>)

    sealed class Input {
        object Unsave: Input()
        object Save: Input()
        data class Modify(val tip: SelectTips): Input()
    }

    private object SaveFilter: Function1<Any, Input.Save?> {
        override fun invoke(input: Any): Input.Save? = input as? Input.Save
    }

    private object UnsaveFilter: Function1<Any, Input.Unsave?> {
        override fun invoke(input: Any): Input.Unsave? = input as? Input.Unsave
    }

    private object ModifyFilter: Function1<Any, Input.Modify?> {
        override fun invoke(input: Any): Input.Modify? = input as? Input.Modify
    }

    private object SelectedTipMapper: Function<Pair<Input.Unsave, SelectTips>, SelectTips> {
        override fun apply(t: Pair<Input.Unsave, SelectTips>): SelectTips = t.second
    }

    /**
     * Marks an entry selected only when its amount equals the saved tip's amount; e.g. with NoTips
     * saved, the NoTips entry gets true and every entry with another amount gets false.
     */
    private object TipsSelectionUpdater: Consumer<Pair<SelectTips, List<SelectTips>>> {
        override fun accept(t: Pair<SelectTips, List<SelectTips>>) {
            val selectedTip: SelectTips = t.first

            val tipsList: List<SelectTips> = t.second

            tipsList.forEach { it.selected.accept(selectedTip.tips.amount == it.tips.amount) }
        }
    }

    private object SaveTipMapper: Function<Pair<Input.Save, SelectTips>, SelectTips> {
        override fun apply(t: Pair<Input.Save, SelectTips>): SelectTips = t.second
    }

    /**
     * Clears every entry whose tips differs from the modified one; the modified entry's own flag
     * is not touched here.
     */
    private object ModifyTipsDeselector: Consumer<Pair<Input.Modify, List<SelectTips>>> {
        override fun accept(t: Pair<Input.Modify, List<SelectTips>>) {
            val modifiedTip: Input.Modify = t.first

            val tipsList: List<SelectTips> = t.second

            tipsList.filter { it.tips != modifiedTip.tip.tips }.forEach { it.selected.accept(false) }
        }
    }

    private object ModifiedTipMapper: Function<Pair<Input.Modify, List<SelectTips>>, SelectTips> {
        override fun apply(t: Pair<Input.Modify, List<SelectTips>>): SelectTips = t.first.tip
    }
}

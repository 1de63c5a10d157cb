/*
 * Binds each OtherCounter row of a list to CounterViewModel. The row's count label follows a count
 * stream from viewModel.output. Its add and reduce buttons turn each click, paired with the latest
 * count, into a value pushed into viewModel.inputRelay. Every subscription a row makes goes into
 * its holder's bag, which is cleared when the view is recycled, so a reused view stops serving its
 * earlier item.
 */
package app.order.other.fragment

import android.widget.ImageButton
import android.widget.TextView
import app.order.CounterViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.viewModel.OtherCounter
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.withLatestFrom
import unnamed.IntegerToString
import unnamed.PositivePredicate
import unnamed.ToIntegerMapper

class CounterItemAdapter(layoutResId: Int, private val viewModel: CounterViewModel) :
    BaseQuickAdapter<OtherCounter, DisposableViewHolder>(layoutResId) {

    /**
     * Runs when the RecyclerView recycles a row. Clearing the bag disposes every label and click
     * subscription made in convert, and the bag stays usable for the next bind.
     */
    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }

    /**
     * Called each time a row is bound; the branch on item decides which count stream, mapper modes
     * and wrappers the row uses.
     */
    override fun convert(holder: DisposableViewHolder, item: OtherCounter) {
        val lblTitle = holder.getView<TextView>(R.id.lblTitle)
        val lblCount = holder.getView<TextView>(R.id.lblCount)

        val btnAdd = holder.getView<ImageButton>(R.id.btnAdd)
        val btnReduce = holder.getView<ImageButton>(R.id.btnReduce)

        //bind
        lblTitle.text = item.title(context)
        // Only Person and Hour get a live count and button handlers here; any other value gets
        // just its title.
        when(item) {

            OtherCounter.Person -> {
                // Updates move to the main thread before reaching setText, since the label is a
                // view.
                viewModel.output.personCount
                    .map(IntegerToString.modeOne)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lblCount::setText)
                    .addTo(holder.bag)

                //interaction
                btnAdd.clicks()
                    .withLatestFrom(viewModel.output.personCount)
                    .map(ToIntegerMapper.modeTwo)
                    .map(unnamed.IntegerStepper.personUp)
                    .map(unnamed.PersonCountWrapper.modeZero)
                    .subscribe(viewModel.inputRelay)
                    .addTo(holder.bag)

                // withLatestFrom drops clicks until personCount has emitted at least once. The
                // filter then discards values that fail PositivePredicate.modeOne, so such clicks
                // send nothing to the relay.
                btnReduce.clicks()
                    .withLatestFrom(viewModel.output.personCount)
                    .map(ToIntegerMapper.modeThree)
                    .filter(PositivePredicate.modeOne)
                    .map(unnamed.IntegerStepper.personDown)
                    .map(unnamed.PersonCountWrapper.modeOne)
                    .subscribe(viewModel.inputRelay)
                    .addTo(holder.bag)

            }

            OtherCounter.Hour -> {
                // Mirrors the Person branch, but with hourlyCount, its own mapper modes and
                // HourlyCountWrapper.
                viewModel.output.hourlyCount
                    .map(IntegerToString.modeZero)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lblCount::setText)
                    .addTo(holder.bag)

                //interaction
                btnAdd.clicks()
                    .withLatestFrom(viewModel.output.hourlyCount)
                    .map(ToIntegerMapper.modeZero)
                    .map(unnamed.IntegerStepper.hourUp)
                    .map(unnamed.HourlyCountWrapper.modeZero)
                    .subscribe(viewModel.inputRelay)
                    .addTo(holder.bag)

                // Same pattern as the Person reduce button, but over hourlyCount and
                // HourlyCountWrapper.
                btnReduce.clicks()
                    .withLatestFrom(viewModel.output.hourlyCount)
                    .map(ToIntegerMapper.modeOne)
                    .filter(PositivePredicate.modeZero)
                    .map(unnamed.IntegerStepper.hourDown)
                    .map(unnamed.HourlyCountWrapper.modeOne)
                    .subscribe(viewModel.inputRelay)
                    .addTo(holder.bag)
            }
        }
    }

}

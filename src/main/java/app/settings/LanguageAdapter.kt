/*
 * Binds each AppLanguage row to one shared selection relay. A row click writes that row's language
 * into selected, and every bound row maps selected to a flag that sets its button's selected
 * state.
 */
package app.settings

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.viewModel.AppLanguage
import android.widget.ImageButton
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.rxkotlin.addTo

class LanguageAdapter(layoutRes: Int, val selected: BehaviorRelay<AppLanguage>) : BaseQuickAdapter<AppLanguage, DisposableViewHolder>(layoutRes) {
    // 清理 Bag
    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the bag drops this row's subscriptions, so a recycled view stops following
        // selection changes for its old item.
        holder.bag.clear()
    }

    override fun convert(holder: DisposableViewHolder, item: AppLanguage) {
        val lblTitle = holder.getView<TextView>(R.id.lblTitle)
        val btnSelect = holder.getView<ImageButton>(R.id.btnSelect)
        lblTitle.text = item.title
        // BehaviorRelay replays its latest value to a new subscriber, so the tick is correct as
        // soon as the row binds.
        selected.map(LanguageMatcher(item))
                .subscribe(FunctionConsumer { btnSelect.isSelected = it })
                .addTo(holder.bag)
        holder.itemView.clicks()
                .subscribe(LanguageClickConsumer(this, item))
                .addTo(holder.bag)
    }
}

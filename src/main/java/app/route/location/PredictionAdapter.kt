/*
 * Binds each place prediction to a row, putting the structured main text in the title and the
 * secondary text in the subtitle, with empty text wherever the structured formatting or either
 * text is null, and empties each holder's bag when its view is recycled.
 */
package app.route.location

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.Prediction

class PredictionAdapter(layoutResId: Int) : BaseQuickAdapter<Prediction, DisposableViewHolder>(layoutResId), DraggableModule {

    override fun convert(holder: DisposableViewHolder, item: Prediction) {
        holder.getView<TextView>(R.id.lblTitle).text = item.structuredFormatting?.mainText ?: ""
        holder.getView<TextView>(R.id.lblSubtitle).text = item.structuredFormatting?.secondaryText ?: ""
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }
}

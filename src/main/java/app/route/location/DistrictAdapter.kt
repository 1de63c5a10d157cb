/*
 * Binds DistrictModel items into rows that show a localized name, an address and a fixed grey pin
 * icon, with drag support from DraggableModule. Holders carry a subscription bag that is emptied
 * when a row is recycled.
 */
package app.route.location

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.DistrictModel

class DistrictAdapter(layoutResId: Int) : BaseQuickAdapter<DistrictModel, DisposableViewHolder>(layoutResId), DraggableModule {

    /**
     * Clears the holder's bag so any disposables added for an earlier item end before the view
     * shows another.
     */
    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        (holder as DisposableViewHolder).bag.clear()
    }

    override fun convert(holder: DisposableViewHolder, item: DistrictModel) {
        holder as DisposableViewHolder
        val title = holder.getView<TextView>(R.id.lblTitle)
        // When the name is null, the safe call yields null and the title shows no text instead of
        // keeping the old row's text.
        title.text = item.name?.localize(context)
        val subtitle = holder.getView<TextView>(R.id.lblSubtitle)
        subtitle.text = item.address
        val icon = holder.getView<ImageView>(R.id.ivIcon)

        // The icon is reset on every bind and is the same pin for every district.
        icon.setImageDrawable(context.getDrawable(R.drawable.ic_pin_grey))
    }
}

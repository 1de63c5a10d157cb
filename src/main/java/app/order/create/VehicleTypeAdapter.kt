/*
 * Binds VehicleType items into rows whose icon, selector background and title colour show whether
 * each item is selected. Rows use DisposableViewHolder, so any subscriptions tied to a row can be
 * dropped when it is recycled.
 */
package app.order.create

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.model.VehicleType

class VehicleTypeAdapter(layoutId: Int) : BaseQuickAdapter<VehicleType, DisposableViewHolder>(layoutId) {

    /**
     * Clearing the bag drops subscriptions bound to the previous item before the view is reused.
     */
    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        holder.bag.clear()
    }

    override fun convert(holder: DisposableViewHolder, item: VehicleType) {

        // Both branches set the same three views, so a reused row never keeps the previous item's
        // styling. Selected items use the on icon with a yellow highlight and a black title;
        // others use the off icon on light grey with a pinkish grey title.
        when (item.isSelected) {
            true -> {
                holder.setImageDrawable(R.id.vehicleImg, context.getDrawable(item.iconOn()))
                holder.setBackgroundColor(R.id.selector, ContextCompat.getColor(context, R.color.colorC4VYellow))
                holder.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.colorC4VBlack))
            }

            false -> {
                holder.setImageDrawable(R.id.vehicleImg, context.getDrawable(item.iconOff()))
                holder.setBackgroundColor(R.id.selector, ContextCompat.getColor(context, R.color.colorC4VLightGrey))
                holder.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.colorC4VPinkishGrey))
            }
        }
        // The title is set after styling in both cases, using the item's name localized for the
        // adapter's context.
        holder.setText(R.id.title, item.localizedName(context))
    }
}

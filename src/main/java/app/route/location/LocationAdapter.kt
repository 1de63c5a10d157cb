/*
 * Shows the stops of a route as a draggable list of DistrictSearchPresenter items. The first is
 * the origin, the last is the destination, and any between are drop-off points with a remove
 * button. Each row's name follows the presenter's confirmedAddress stream. It is subscribed on
 * binding and held in the holder's bag, which is cleared on recycling so an old stream stops
 * writing into a reused view.
 */
package app.route.location

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.order.DistrictSearchPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import io.reactivex.disposables.Disposable

class LocationAdapter(layoutResId: Int) : BaseQuickAdapter<DistrictSearchPresenter, DisposableViewHolder>(layoutResId),
    DraggableModule {

    init {
        // Registers the remove button for the library's child-click callback; the set listener
        // decides what a click does.
        addChildClickViewIds(R.id.btnRemove)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        (holder as DisposableViewHolder).bag.clear()
    }

    override fun convert(holder: DisposableViewHolder, item: DistrictSearchPresenter) {
        holder as DisposableViewHolder

        // First row is the origin, last row the destination, rows between are removable drop-off points
        holder.let {
            // With three items, 0 is from, 1 is a drop-off and 2 is to. With one item, position 0
            // matches the first branch and is labelled as the origin.
            when (it.adapterPosition) {
                0 -> {
                    it.getView<TextView>(R.id.lblIndex).setText(R.string.location_from)
                    it.getView<ImageButton>(R.id.btnRemove).visibility = View.GONE
                }

                itemCount - 1 -> {
                    it.getView<TextView>(R.id.lblIndex).setText(R.string.location_to)
                    it.getView<ImageButton>(R.id.btnRemove).visibility = View.GONE
                }

                else -> {
                    it.getView<TextView>(R.id.lblIndex).setText(R.string.location_drop_off_point)
                    it.getView<ImageButton>(R.id.btnRemove).visibility = View.VISIBLE
                }
            }
        }
        // The stream is passed through MapService.applySchedulers before subscribing, and
        // NameTextConsumer writes each emitted value into the row's name label.
        val nameDisposable: Disposable =
            MapService.applySchedulers(item.output.confirmedAddress).subscribe(NameTextConsumer(holder))
        val holderBag = holder.bag
        // Keeping the disposable in the bag ties the subscription to this row until onViewRecycled
        // clears it.
        holderBag.add(nameDisposable)
    }
}

/*
 * Binds each tip row: title, amount and a radio-style select button whose selected state follows
 * item.selected. A click on the button or the row goes through OrderStateMapper into the view
 * model's inputRelay and through ClickToTrueMapper into item.selected. Subscriptions go into the
 * holder's bag and are disposed when the row is recycled.
 */
package app.order.other.fragment

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import app.order.SelectTips
import app.order.TipsViewModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.jakewharton.rxbinding3.view.clicks

import app.ui.widget.formatSignedHkd

import io.reactivex.rxkotlin.addTo

class SpecialRequestAdapter(layoutId: Int, private val vm: TipsViewModel) :
  BaseQuickAdapter<SelectTips, DisposableViewHolder>(layoutId) {

  override fun convert(holder: DisposableViewHolder, item: SelectTips) {
    val btnSelect = holder.getView<ImageButton>(R.id.btnSelect)
    val titleView = holder.getView<TextView>(R.id.lblTitle)
    val priceView = holder.getView<TextView>(R.id.lblPrice)

    titleView.text = item.tips.title

    // A zero amount hides the price view.
    priceView.visibility = if (item.tips.amount == 0) View.GONE else View.VISIBLE
    priceView.text = item.tips.amount.formatSignedHkd()

    item.selected.subscribe(SetSelectedFunction(btnSelect)).addTo(holder.bag)

    btnSelect.setImageResource(R.drawable.bg_radio)
    // share() keeps one click listener for both chains below, since a second clicks() subscription
    // would replace the first one's listener.
    val click = btnSelect.clicks().mergeWith(holder.itemView.clicks()).share()
    click.map(OrderStateMapper(item)).subscribe(vm.inputRelay)
      .addTo(holder.bag)
    click.map(ClickToTrueMapper).subscribe(item.selected)
      .addTo(holder.bag)
  }

  override fun onViewRecycled(holder: DisposableViewHolder) {
    super.onViewRecycled(holder)
    holder.bag.clear()
  }

}

/*
 * Binds each service row of one group: name, price and a select button whose selected state
 * follows item.selected. Clicks on the button or the row are sent to the view model's inputRelay
 * as Modify inputs and are also written back into item.selected. Checkbox groups toggle, while
 * radio groups always select. Subscriptions sit in the holder's bag, which is cleared on recycle.
 */
package app.order.other.fragment

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import app.order.SelectService
import app.order.SelectServiceViewModel
import com.teldavex.vanclientv1.model.ServiceSelectionType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.jakewharton.rxbinding3.view.clicks

import app.ui.widget.formatSignedHkd

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.withLatestFrom

class ServiceSelectAdapter(layoutId: Int, private val vm: SelectServiceViewModel) :
  BaseQuickAdapter<SelectService, DisposableViewHolder>(layoutId) {

  override fun convert(holder: DisposableViewHolder, item: SelectService) {
    val btnSelect = holder.getView<ImageButton>(R.id.btnSelect)
    val titleView = holder.getView<TextView>(R.id.lblTitle)
    val priceView = holder.getView<TextView>(R.id.lblPrice)

    titleView.text = item.service.name.localize(context)

    // Free services hide the price view; its text is still set.
    priceView.visibility = if (item.service.pricing.charge == 0) View.GONE else View.VISIBLE
    priceView.text = item.service.pricing.charge.formatSignedHkd()

    item.selected.subscribe(
      FunctionConsumerSecond(
        SetSelectedFunction(btnSelect)
      )
    ).addTo(holder.bag)

    when (vm.group.selectionType) {
      ServiceSelectionType.Multiple, ServiceSelectionType.None -> {
        btnSelect.setImageResource(R.drawable.bg_check)
        // share() gives both chains below a single click listener; each clicks() subscription sets
        // the view's listener and would replace the other's.
        val click = btnSelect.clicks().mergeWith(holder.itemView.clicks()).share()
        // each click toggles the current selection state
        click.withLatestFrom(item.selected)
          .map { !it.second }
          .map(CheckboxMapper(item)).subscribe(vm.inputRelay)
          .addTo(holder.bag)
        // This chain runs after the view model chain, so both read the same old value before this
        // one writes the toggle back. For example, an unselected item that is clicked sends
        // CheckboxAdd, and then selected becomes true.
        click.withLatestFrom(item.selected)
          .map { !it.second }
          .subscribe(item.selected)
          .addTo(holder.bag)
      }
      ServiceSelectionType.Single -> {
        btnSelect.setImageResource(R.drawable.bg_radio)
        val click = btnSelect.clicks().mergeWith(holder.itemView.clicks()).share()
        click.map(RadioAddMapper(item)).subscribe(vm.inputRelay)
          .addTo(holder.bag)
        click.map(AlwaysTrueMapper).subscribe(item.selected)
          .addTo(holder.bag)

      }
    }
  }

  override fun onViewRecycled(holder: DisposableViewHolder) {
    super.onViewRecycled(holder)
    holder.bag.clear()
  }

}

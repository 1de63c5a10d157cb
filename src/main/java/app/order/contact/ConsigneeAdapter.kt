/*
 * Binds each DistrictSearchPresenter to a consignee row. The row's address label follows the
 * presenter's confirmedAddress. Name and phone edits, debounced by 500 ms, go into that
 * presenter's inputRelay. Every subscription is added to the holder's bag.
 */
package app.order.contact

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import app.order.DistrictSearchPresenter
import com.teldavex.vanclientv1.base.adaptor.DisposableViewHolder
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

class ConsigneeAdapter(
    layoutResId: Int
) : BaseQuickAdapter<DistrictSearchPresenter, DisposableViewHolder>(layoutResId) {

    override fun convert(holder: DisposableViewHolder, item: DistrictSearchPresenter) {
        val name = holder.getView<EditText>(R.id.tfContactName)
        val phone = holder.getView<EditText>(R.id.tfContactPhone)
        item.output.confirmedAddress
            .subscribe(AddressTextConsumer(holder))
            .addTo(holder.bag)
        name.textChanges().debounce(500, TimeUnit.MILLISECONDS).map(NameInputMapper)
            .subscribe(item.inputRelay).addTo(holder.bag)
        phone.textChanges().debounce(500, TimeUnit.MILLISECONDS).map(PhoneInputMapper)
            .subscribe(item.inputRelay).addTo(holder.bag)
    }

    override fun onViewRecycled(holder: DisposableViewHolder) {
        super.onViewRecycled(holder)
        // clear disposes this row's subscriptions but leaves the bag usable. A reused holder
        // therefore stops feeding its previous item before convert binds a new one.
        holder.bag.clear()
    }
}

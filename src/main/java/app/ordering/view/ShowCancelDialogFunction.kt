/*
 * For each order, builds a ConfirmDialog with the cancel title, content and confirm text, shows
 * it, and returns an Observable of its Boolean result. The order passed in is never read, so every
 * call opens an identical dialog.
 */
package app.ordering.view

import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.ClientOrderModel
import io.reactivex.Observable

class ShowCancelDialogFunction constructor(private val owner: OrderingFragment):
    io.reactivex.functions.Function<ClientOrderModel, Observable<Boolean>> {
    override fun apply(t: ClientOrderModel): Observable<Boolean> {
        // The main activity's fragment manager is used, not this fragment's child manager.
        val fm = owner.mainActivity.supportFragmentManager
        return ConfirmDialog().also {
            it.title = owner.requireContext().getString(R.string.ordering_cancel_title)
            it.content = owner.requireContext().getString(R.string.ordering_cancel_content)
            it.confirm = owner.requireContext().getString(R.string.ordering_cancel_ok)
            it.cancelText = null
        }.let {
            it.show(fm)
            // Returns the first answer on the dialog's result relay.
            MapService.firstResult(it.resultRelay)
        }
    }

}

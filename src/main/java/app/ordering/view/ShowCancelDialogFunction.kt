package app.ordering.view

import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.ClientOrderModel

class ShowCancelDialogFunction constructor(private val owner: OrderingFragment):
    io.reactivex.functions.Function<ClientOrderModel, Any> {
    override fun apply(t: ClientOrderModel): Any {
        // Shown on the activity's fragment manager, not the owner's child manager.
        val fm = owner.mainActivity.supportFragmentManager
        return ConfirmDialog().also {
            it.title = owner.requireContext().getString(R.string.ordering_cancel_title)
            it.content = owner.requireContext().getString(R.string.ordering_cancel_content)
            it.confirmText = owner.requireContext().getString(R.string.ordering_cancel_ok)
            it.cancelText = null
        }.let {
            it.show(fm)
            // Returns the observeResult stream over the dialog's result relay, typed Any.
            MapService.Companion.observeResult(it.resultRelay)
        }
    }

}

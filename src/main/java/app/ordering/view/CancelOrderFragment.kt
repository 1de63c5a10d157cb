/*
 * A dialog for cancelling an order: the view model supplies the reasons listed, tapping a row
 * stores that reason in selectedReason, and tapping Cancel sends orderId with that reason to the
 * view model's input relay. Cancel starts disabled and the first reason chosen enables it. The
 * dialog closes on a successful cancel response or on Resume; viewModel must be assigned before
 * initData runs.
 */
package app.ordering.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseDialogFragment
import app.order.CancelOrderEditor
import app.ui.widget.DividerDecoration
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.model.CustomerOrderCancelReason
import com.teldavex.vanclientv1.model.SuccessResponse
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.withLatestFrom
import kotlinx.android.synthetic.main.fragment_cancel_order.*

class CancelOrderFragment: BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_cancel_order

    lateinit var viewModel:CancelOrderEditor

    // Shared with the adapter: rows push their reason in, and read it back to mark which row is
    // selected.
    private val selectedReason = BehaviorRelay.create<CustomerOrderCancelReason>()

    // Read when each click happens, not when subscribed, so a later change is still picked up; it
    // stays 0 unless set.
    var orderId = 0
    private val cancelAdapter = CancelReasonAdapter(
        R.layout.item_radio,
        selectedReason
    )
    override fun initData() {
        viewModel.output.reasons.subscribe(cancelAdapter::setList).autoDispose()
        // withLatestFrom pairs each click with the latest reason chosen; a click before any reason
        // is chosen sends nothing.
        btnCancel.clicks().map { orderId }.withLatestFrom(selectedReason)
            .map(ReasonPairMapper)
            .subscribe(viewModel.inputRelay).autoDispose()

        // BehaviorRelay replays its latest value, so a reason already chosen enables the button as
        // soon as this subscribes.
        selectedReason.subscribe {
            btnCancel.isEnabled = true
        }.autoDispose()

        // Failed responses are filtered out, so the dialog stays open after a failed cancel.
        viewModel.output.cancelResponse
            .filter(SuccessPredicate)
            .subscribe {
                dismiss()
            }.autoDispose()
        // Closes without sending anything to the view model.
        btnResume.clicks().subscribe {
            dismiss()
        }.autoDispose()

    }

    override fun initViews() {
        rv.also {
            it.adapter = cancelAdapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = false
            it.addItemDecoration(activity?.getDrawable(R.drawable.bg_seperator)
                ?.let { drawable -> DividerDecoration(drawable) } as RecyclerView.ItemDecoration)
        }
        // Works with the selectedReason subscription so a Cancel click can only happen once a
        // reason exists.
        btnCancel.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // For example Pair(42, reasonA) becomes Cancel(orderId = 42, reason = reasonA).
    private object ReasonPairMapper:
        io.reactivex.functions.Function<Pair<Int, CustomerOrderCancelReason>, CancelOrderEditor.CancelOrderInput.Cancel> {
        override fun apply(pair:Pair<Int, CustomerOrderCancelReason>):CancelOrderEditor.CancelOrderInput.Cancel = pair.let {
            CancelOrderEditor.CancelOrderInput.Cancel(
                orderId = pair.first,
                reason = pair.second
            )
        }
    }

    private object SuccessPredicate:Predicate<SuccessResponse> {
        override fun test(r:SuccessResponse) = r.success
    }

}

/*
 * Dialog with a tips button and a close button. A tap emits true or false into a public relay and
 * dismisses the dialog; callers subscribe to the relay themselves.
 */
package app.dialog

import app.base.ui.BaseDialogFragment
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import kotlinx.android.synthetic.main.fragment_vehicle_dialog.*

class TipsDialog : BaseDialogFragment() {
    // This is a PublishRelay, so only subscribers attached before the tap receive the answer.
    val resultRelay = PublishRelay.create<Boolean>()

    override fun getLayoutId() = R.layout.fragment_vehicle_dialog

    override fun initViews() {
    }

    override fun initData() {
        btnTips.clicks().subscribe {
            resultRelay.accept(true)
            dismiss()
        }.autoDispose()
        btnClose.clicks().subscribe {
            resultRelay.accept(false)
            dismiss()
        }.autoDispose()
    }
}

/*
 * Shows a confirm dialog and turns the user's choice into an Observable of Boolean. The caller
 * sets the texts through the companion show, which fills the fields and shows the dialog. The
 * views are then filled from those fields, and each button pushes one answer into a shared relay
 * before the dialog dismisses itself.
 */
package app.dialog

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.base.ui.BaseDialogFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import kotlinx.android.synthetic.main.fragment_confirm_dialog.*
import io.reactivex.Observable

class ConfirmDialog : BaseDialogFragment() {
    private val resultRelay = PublishRelay.create<Boolean>()
    /**
     * title, content and confirm must be assigned before initViews reads them, or the lateinit
     * access throws.
     */
    private lateinit var title: String
    private lateinit var content: String
    private lateinit var confirm: String
    private var cancelText: String? = null
    private var showIcon = false
    override fun getLayoutId() = R.layout.fragment_confirm_dialog

    override fun initViews() {
        lblTitle.text = title
        lblContent.text = content
        btnConfirm.text = confirm
        btnCancel.text = cancelText
        imgIcon.isVisible = showIcon
        // With no cancel text, only the confirm button is left to answer.
        if (cancelText == null) btnCancel.isGone = true
    }

    override fun initData() {
        // The answer is pushed into the relay before dismiss, so subscribers get it while the
        // dialog still exists.
        btnConfirm.clicks().subscribe {
            resultRelay.accept(true)
            dismiss()
        }.autoDispose()
        btnCancel.clicks().subscribe {
            resultRelay.accept(false)
            dismiss()
        }.autoDispose()
    }

    companion object {

        fun show(
            fm: FragmentManager,
            title: String,
            content: String,
            confirm: String,
            cancel: String? = null,
            showIcon: Boolean = false,
        ): Observable<Boolean> {
            // The fields are set inside apply before show(fm), so they are ready when the views
            // are filled.
            return MapService.firstResult(ConfirmDialog().apply {
                this.title = title
                this.content = content
                this.confirm = confirm
                this.cancelText = cancel
                this.showIcon = showIcon
                this.show(fm)
            }.resultRelay)
        }
    }
}

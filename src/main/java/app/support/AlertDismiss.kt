package app.support

import app.base.ui.BaseFragment
import app.dialog.ConfirmDialog
import app.order.FeedbackViewModel
import com.jakewharton.rxbinding3.view.clicks
import com.teldavex.vanclientv1.R
import kotlinx.android.synthetic.main.fragment_report.*
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/**
 * The page the order detail's "report" button pushes: a problem report sent as app feedback. The
 * first commit lacks it; its callers name only the no-argument constructor.
 */
class AlertDismiss : BaseFragment() {
    private val viewModel: FeedbackViewModel by inject()

    override fun getLayoutId() = R.layout.fragment_report

    override fun initViews() {
        topAppBar.setNavigationOnClickListener { popFragment() }
    }

    override fun initData() {
        btnSubmit.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).map {
            FeedbackViewModel.Input.Submit(tfName.text.toString(), tfEmail.text.toString(), tfDetail.text.toString(), cbReply.isChecked)
        }.subscribe(viewModel.inputRelay).autoDispose()

        // A sent report is alerted and the page closes; a refused or failed one is alerted and the
        // page stays for another try.
        viewModel.output.submitted.map { it.success }.mergeWith(viewModel.output.error.map { false }).flatMap { sent ->
            ConfirmDialog.show(
                mainActivity.supportFragmentManager,
                getString(R.string.support_report),
                getString(if (sent) R.string.report_sent else R.string.report_failed),
                getString(R.string.ok)
            ).filter { sent }
        }.subscribe { popFragment() }.autoDispose()
    }
}

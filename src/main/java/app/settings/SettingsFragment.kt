/*
 * Shows the app version and the current contact from ContactPresenter, and opens the contact and
 * language screens. Clicks are mapped to new fragment instances and pushed. Name and phone are
 * combined so that the contact block shows only when both are usable.
 */
package app.settings

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.base.ui.BaseFragment
import app.order.ContactPresenter
import app.ui.widget.isValidPhone
import com.teldavex.vanclientv1.BuildConfig
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.Observables
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class SettingsFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_setting

    private val viewModel: ContactPresenter by inject()

    override fun initViews() {
        requireView().findViewById<AppCompatTextView>(R.id.lblTitle).text = context?.getString(R.string.setting)
        // 版本号
        val version = String.format("%s (%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
        // The label shows the version name followed by the numeric version code in parentheses.
        requireView().findViewById<TextView>(R.id.lblVersion).text = version
    }


    /**
     * Only the change-contact click is throttled, to one per 500 ms; the language row pushes a new
     * LanguageFragment on every click. combineLatest emits only after both name and phone have
     * emitted, then again on each change of either.
     */
    override fun initData() {
        // 修改联系人
        requireView().findViewById<AppCompatButton>(R.id.btnChange).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map { ContactFragment() }
                .subscribe(PushConsumer { pushFragment(it) })
                .autoDispose()
        // 联系人信息变更
        Observables.combineLatest(viewModel.output.name, viewModel.output.phone)
                .subscribe { (name, phone) ->
                    requireView().findViewById<LinearLayoutCompat>(R.id.vContactInfo).visibility = if (name.isNotEmpty() && phone.isValidPhone()) View.VISIBLE else View.GONE
                    // The labels are filled even when the block is hidden. For example, an empty
                    // name with a valid phone leaves vContactInfo GONE but still writes the phone.
                    requireView().findViewById<TextView>(R.id.lblName).text = name
                    requireView().findViewById<TextView>(R.id.lblContact).text = phone
                }
                .autoDispose()
        // 语言选择
        requireView().findViewById<LinearLayoutCompat>(R.id.vLanguage).clicks()
                .map { LanguageFragment() }
                .subscribe(PushConsumer { pushFragment(it) })
                .autoDispose()
    }
}

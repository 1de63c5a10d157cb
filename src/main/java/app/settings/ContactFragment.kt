/*
 * Lets the user edit the contact name and phone held by the injected ContactPresenter. The
 * presenter's outputs fill the two text fields and set whether the save button is enabled. Edits
 * go back to the presenter as CheckContact inputs and a save click as a SaveContact input, all
 * through its inputRelay. After a save the fragment pops itself; the pop is posted so that the
 * input is sent first.
 */
package app.settings

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.base.ui.BaseFragment
import app.order.ContactPresenter
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.google.android.material.appbar.MaterialToolbar
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.rxkotlin.Observables
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class ContactFragment : BaseFragment() {
    companion object {
        const val ROOT_TAB_INDEX = 0
    }

    override fun getLayoutId() = R.layout.fragment_setting_contact

    private val viewModel: ContactPresenter by inject()

    override fun initViews() {
        requireView().findViewById<AppCompatTextView>(R.id.lblTitle).text = context?.getString(R.string.setting)
        requireView().findViewById<MaterialToolbar>(R.id.topAppBar).setNavigationOnClickListener {
            mainActivity.fragNavController.popFragment()
        }
    }

    /**
     * Clicks pass throttleFirst, so of clicks at 0, 200 and 600 ms only those at 0 and 600 reach
     * the presenter. textChanges emits the current text on subscribe, so combineLatest fires at
     * once; debounce then waits for 500 ms of quiet, so keys at 0, 100 and 300 ms yield one
     * CheckContact at about 800 ms.
     */
    override fun initData() {
        // setText fires the field's textChanges, so a name or phone coming from the presenter also
        // comes back as a CheckContact after the debounce.
        MapService.applySchedulers(viewModel.output.name)
                .subscribe(TextBindingConsumer { requireView().findViewById<AppCompatEditText>(R.id.tfContactName).setText(it) })
                .autoDispose()
        MapService.applySchedulers(viewModel.output.phone)
                .subscribe(TextBindingConsumer { requireView().findViewById<AppCompatEditText>(R.id.tfContactPhone).setText(it) })
                .autoDispose()
        // validContact is used as a Boolean here and only sets whether the save button can be
        // clicked.
        MapService.applySchedulers(viewModel.output.validContact)
                .subscribe(TextBindingConsumer { requireView().findViewById<AppCompatButton>(R.id.btnSave).isEnabled = it })
                .autoDispose()
        // 保存按钮点击
        requireView().findViewById<AppCompatButton>(R.id.btnSave).clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .doOnNext { saveContact() }
                .map { ContactPresenter.Input.SaveContact(requireView().findViewById<AppCompatEditText>(R.id.tfContactName).text.toString(), requireView().findViewById<AppCompatEditText>(R.id.tfContactPhone).text.toString()) }
                .subscribe(viewModel.inputRelay)
                .autoDispose()
        // 输入框文本变更
        Observables.combineLatest(requireView().findViewById<AppCompatEditText>(R.id.tfContactName).textChanges(), requireView().findViewById<AppCompatEditText>(R.id.tfContactPhone).textChanges())
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOnMain()
                .map { ContactPresenter.Input.CheckContact(requireView().findViewById<AppCompatEditText>(R.id.tfContactName).text.toString(), requireView().findViewById<AppCompatEditText>(R.id.tfContactPhone).text.toString()) }
                .subscribe(viewModel.inputRelay)
                .autoDispose()
    }

    /**
     * Leaves the screen once this click has handed the contact to the presenter.
     */
    private fun saveContact() {
        // Posting defers the pop until the current click has passed doOnNext, so the following map
        // still reads both fields and sends SaveContact before the fragment leaves.
        requireView().post { popFragment() }
    }
}

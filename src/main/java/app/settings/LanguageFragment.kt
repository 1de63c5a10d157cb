/*
 * Shows the app languages as radio rows and, on Save, applies the chosen one and goes back. The
 * list and the starting choice come from the shared ContactPresenter's output. The adapter is
 * handed the selectedLanguage relay, and Save reads the relay's latest value. Saving sets the
 * locale, sends SaveLanguage to the presenter, notifies Freshchat and pops the fragment.
 */
package app.settings

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.order.ContactPresenter
import app.ui.widget.DividerDecoration
import app.locale.LocaleUtils
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.viewModel.AppLanguage
import com.google.android.material.appbar.MaterialToolbar
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.rxkotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get

class LanguageFragment : BaseFragment() {

    /**
     * Resolved on first use without locking, which is enough for main-thread access; as a Koin
     * single it is the same presenter other screens use.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { get<ContactPresenter>() }

    /**
     * Holds the current pick; withLatestFrom ignores Save clicks until this relay has a value.
     */
    private val selectedLanguage: BehaviorRelay<AppLanguage> = BehaviorRelay.create()

    private val languageAdapter = LanguageAdapter(R.layout.item_radio, selectedLanguage)

    override fun getLayoutId() = R.layout.fragment_setting_language

    override fun initData() {
        // take(1) seeds only the stored language, so later presenter emissions do not overwrite an
        // unsaved pick.
        autoDispose(viewModel.output.selectedLanguage.take(1)
            .subscribe { selectedLanguage.accept(it) })

        autoDispose(viewModel.output.languages.subscribe { languageAdapter.setList(it) })

        // Save applies the language picked last at the time of the click
        autoDispose(requireView().findViewById<AppCompatButton>(R.id.btnSave)
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .withLatestFrom(selectedLanguage)
            .subscribe {
                // `it` pairs the click with the latest language; the 500 ms throttleFirst means a
                // double tap saves and pops only once.
                LocaleUtils.setLocale(requireContext(), it.second.locale)
                viewModel.inputRelay.accept(ContactPresenter.Input.SaveLanguage(it.second))
                Freshchat.notifyAppLocaleChange(requireContext())
                mainActivity.fragNavController.popFragment()
            })
    }

    override fun initViews() {
        requireView().findViewById<AppCompatTextView>(R.id.lblTitle).apply {
            this.text = this@LanguageFragment.context?.getString(R.string.setting)
        }

        requireView().findViewById<MaterialToolbar>(R.id.topAppBar).apply {
            setNavigationOnClickListener {
                mainActivity.fragNavController.popFragment()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = languageAdapter

            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            val d = activity?.getDrawable(R.drawable.bg_seperator)!!
            addItemDecoration(DividerDecoration(d))
        }
    }
}

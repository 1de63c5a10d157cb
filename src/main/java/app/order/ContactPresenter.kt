/*
 * Keeps the user's contact details and app language as reactive state backed by the default shared
 * preferences. Name and phone start from stored values. SaveContact writes or clears them and
 * republishes them, CheckContact works out whether a pair may be saved, and SaveLanguage switches
 * the selected language. Inputs are handled on the io scheduler, and the output exposes the relays
 * directly, so subscribers get the latest value at once.
 */
package app.order

import android.content.Context
import android.preference.PreferenceManager
import androidx.core.content.edit
import app.base.viewmodel.BaseViewModel
import app.locale.LocaleUtils
import app.ui.widget.isValidPhone
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.viewModel.AppLanguage
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ContactPresenter (private val context: Context)
    : BaseViewModel<ContactPresenter.Input, ContactPresenter.Output>() {

    sealed class Input{

        data class SaveContact(val name: String, val phone: String): Input()
        data class CheckContact(val name: String, val phone: String): Input()
        data class SaveLanguage(val language: AppLanguage): Input()

    }

    class Output(

        val name: Observable<String>,
        val phone: Observable<String>,
        val validContact: Observable<Boolean>,
        val languages: Observable<List<AppLanguage>>,
        val selectedLanguage: Observable<AppLanguage>

    )

    /**
     * Both relays start from the stored preferences and fall back to empty strings when nothing is
     * saved.
     */
    private val username = BehaviorRelay.createDefault(PreferenceManager.getDefaultSharedPreferences(context).getString("username", ""))
    private val phone = BehaviorRelay.createDefault(PreferenceManager.getDefaultSharedPreferences(context).getString("phone", ""))
    private val validContact = BehaviorRelay.createDefault(false)
    /**
     * Offers every AppLanguage in declaration order, and nothing in this class changes it.
     */
    private val languages = BehaviorRelay.createDefault(AppLanguage.values().toList())
    /**
     * Defaults to zh when the app language is Chinese, and to en otherwise.
     */
    private val selectedLanguage =
        BehaviorRelay.createDefault(if (MapService.isLanguage(LocaleUtils.chineseLocale, context)) AppLanguage.zh else AppLanguage.en)

    override fun observe(input: PublishRelay<Input>) {

        input.mapNotNull { it as? Input.SaveContact }
            .observeOn(Schedulers.io())
            .subscribe {

                PreferenceManager.getDefaultSharedPreferences(context).edit {
                    // Two empty fields clear the stored contact and its save flag; otherwise both
                    // values are stored and the flag is set. The core-ktx edit block applies
                    // asynchronously.
                    if (it.name.isEmpty() && it.phone.isEmpty()) {
                        remove("username")
                        remove("phone")
                        remove("save_contact")
                    } else {
                        putString("username", it.name)
                        putString("phone", it.phone)
                        putBoolean("save_contact", true)
                    }
                }

                // The relays update even when the contact was cleared, so subscribers then see
                // empty strings.
                username.accept(it.name)
                phone.accept(it.phone)

            }
            .autoClear()

        input.mapNotNull { it as? Input.CheckContact }
            .observeOn(Schedulers.io())
            .map { when {
                // A pair is valid when both fields are empty, which allows a clear, or when a
                // non-empty name comes with a phone that passes isValidPhone. For example, an
                // empty name with phone "123" gives false.
                it.name.isEmpty() && it.phone.isEmpty() -> true
                it.name.isNotEmpty() && it.phone.isValidPhone() -> true
                else -> false
            } }
            .subscribe(validContact)
            .autoClear()

        input.mapNotNull { it as? Input.SaveLanguage }
            .observeOn(Schedulers.io())
            .map { it.language }
            .subscribe(selectedLanguage)
            .autoClear()

    }

    override val output: Output by lazy {
        Output(username, phone, validContact, languages, selectedLanguage)
    }


}

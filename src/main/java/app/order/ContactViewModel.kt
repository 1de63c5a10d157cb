/*
 * Keeps a contact name, a phone number and a save-contact choice in relays that start from the
 * default shared preferences, and updates them from typed Input events. Name and phone are
 * combined into a validity flag. Name, phone and save are combined into a preference write, so the
 * stored contact follows every change. Output exposes the same relays, so observers see the
 * starting values and every later input.
 */
package app.order

import android.content.Context
import android.preference.PreferenceManager
import app.base.viewmodel.BaseViewModel
import app.ui.widget.isValidPhone
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

class ContactViewModel(
    private val context: Context
) :
    BaseViewModel<ContactViewModel.Input, ContactViewModel.ContactOutput>() {
    sealed class Input {
        data class Name(val name: String) : Input()
        data class Phone(val phone: String) : Input()
        data class Save(val isSave: Boolean) : Input()
    }

    class ContactOutput(
        val contactName: Observable<String>,
        val contactPhone: Observable<String>,
        val save: Observable<Boolean>,
        val isValid: Observable<Boolean>
    )

    /**
     * Starts from the stored username, or an empty string when none is stored, so a returning user
     * sees the last saved contact.
     */
    private val name = BehaviorRelay.createDefault(
        PreferenceManager.getDefaultSharedPreferences(context).getString(
            "username",
            ""
        )
    )
    private val phone = BehaviorRelay.createDefault(
        PreferenceManager.getDefaultSharedPreferences(context).getString(
            "phone",
            ""
        )
    )
    private val save = BehaviorRelay.createDefault(
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            "save_contact",
            false
        )
    )
    /**
     * Starts false, and the combination of name and phone in observe replaces it as soon as it
     * subscribes.
     */
    private val isValid = BehaviorRelay.createDefault<Boolean>(false)

    override val output: ContactOutput by lazy { ContactOutput(name, phone, save, isValid) }

    override fun observe(input: PublishRelay<Input>) {
        val thread = Schedulers.io()
        // Each line keeps only one Input subtype and switches to the io scheduler. It then unwraps
        // the value and feeds the matching relay, and the filter drops every other subtype.
        input.mapNotNull(SaveFilter).observeOn(thread).map(SaveSelector).subscribe(save).autoClear()
        input.mapNotNull(NameFilter).observeOn(thread).map(NameSelector).subscribe(name).autoClear()
        input.mapNotNull(PhoneFilter).observeOn(thread).map(PhoneSelector).subscribe(phone).autoClear()

        // Both relays already hold values, so this emits once when it subscribes and again
        // whenever either one changes.
        Observables.combineLatest(name, phone)
            .map(ValidityChecker).subscribe(isValid).autoClear()

        // Persist the contact only while "save" is on; otherwise clear the stored values
        Observables.combineLatest(name, phone, save).subscribe(Consumer {
            // This also runs at subscription with the starting values. With save off, both strings
            // are written as null, so only the save flag keeps a stored value.
            with(PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                putString("username", if (!it.third) null else it.first)
                putString("phone", if (!it.third) null else it.second)
                putBoolean("save_contact", it.third)
                apply()
            }
        }).autoClear()
    }

    private object SaveFilter : (Input) -> Input.Save? {
        override fun invoke(value: Input) = value as? Input.Save
    }

    private object NameFilter : (Input) -> Input.Name? {
        override fun invoke(value: Input) = value as? Input.Name
    }

    private object PhoneFilter : (Input) -> Input.Phone? {
        override fun invoke(value: Input) = value as? Input.Phone
    }

    private object SaveSelector : Function<Input.Save, Boolean> {
        override fun apply(save: Input.Save): Boolean {
            return save.isSave
        }

    }

    private object NameSelector : Function<Input.Name, String> {
        override fun apply(name: Input.Name): String {
            return name.name
        }
    }

    private object PhoneSelector : Function<Input.Phone, String> {
        override fun apply(phone: Input.Phone): String {
            return phone.phone
        }

    }

    private object ValidityChecker : Function<Pair<String, String>, Boolean> {
        override fun apply(contact: Pair<String, String>): Boolean {
            // For ("Ann", "") the empty check gives false; for ("Ann", a number) the result is
            // true only if isValidPhone accepts that number.
            return contact.first.isNotEmpty() && contact.second.isNotEmpty() && contact.second.isValidPhone()
        }
    }
}

/*
 * Builds the order contact screen: a name and phone form with a save toggle, and a collapsible
 * list of consignee rows filled from the booking location stream. initViews sets up that list and
 * starts the consignee container hidden. initData connects RxBinding streams from the views to
 * ContactViewModel's inputRelay. It also connects the model's outputs back to the views and on to
 * BookingViewModel's inputRelay. Every view is resolved through findCachedViewById, whose cache is
 * emptied in onDestroyView and onCleanup. stateVM must be assigned before initData runs.
 */
package app.order.contact

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.base.ui.BaseFragment
import app.order.BookingViewModel
import app.order.ContactViewModel
import app.order.DistrictSearchPresenter
import app.ui.widget.DividerDecoration
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.withLatestFrom
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Objects
import java.util.concurrent.TimeUnit

class OrderContactFragment : BaseFragment() {

    /**
     * Maps view ids to looked-up views. It stays null until the first lookup, and its entries must
     * not outlive the view hierarchy they came from.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val layoutRes: Int = R.layout.fragment_order_contact
    override fun getLayoutId(): Int {
        return layoutRes
    }

    private val consigneeAdapter: ConsigneeAdapter =
        ConsigneeAdapter(R.layout.item_consignee)

    /**
     * NONE skips locking, so the first read of viewModel must not race with another thread.
     */
    private val viewModelLazy: Lazy<ContactViewModel> =
        lazy(LazyThreadSafetyMode.NONE, ContactViewModelProvider(this))

    /**
     * Fetches ContactViewModel through Koin from the owner's ViewModelStore, so the instance lives
     * as long as that store.
     */
    class ContactViewModelProvider(private val owner: ViewModelStoreOwner) : () -> ContactViewModel {
        override fun invoke(): ContactViewModel {
            return owner.getViewModel(ContactViewModel::class)
        }
    }

    val viewModel: ContactViewModel
        get() = viewModelLazy.value


    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and initData
     * reads it on its first line.
     */
    lateinit var stateVM: BookingViewModel

    /**
     * Name and phone edits reach inputRelay only after 500 ms without further typing, so quickly
     * typing "abc" sends a single Name("abc"). textChanges also emits the field's current text on
     * subscription.
     */
    override fun initData() {
        // Each collection from the booking location replaces the consignee rows through
        // NetworkAdapter.
        stateVM.output.location.observeOnMain().subscribe(Function1Consumer(NetworkAdapter(consigneeAdapter))).autoDispose()

        (findCachedViewById(R.id.vConsignee) as LinearLayoutCompat)
            .clicks()
            .subscribe() {
                val cContainer =
                    findCachedViewById(R.id.vConsigneeContainer) as LinearLayoutCompat
                // Any state other than VISIBLE, including INVISIBLE, switches the container to
                // VISIBLE.
                if (cContainer.visibility == View.VISIBLE) {
                    cContainer.visibility = View.GONE
                } else {
                    cContainer.visibility = View.VISIBLE
                }
            }.autoDispose()
        (findCachedViewById(R.id.tfContactName) as AppCompatEditText)
            .textChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(ContactNameInputMapper)
            .subscribe(viewModel.inputRelay)
            .autoDispose()
        (findCachedViewById(R.id.tfContactPhone) as AppCompatEditText)
            .textChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(ContactPhoneInputMapper)
            .subscribe(viewModel.inputRelay)
            .autoDispose()
        // Clicks on either the button or its label arrive paired with a save Boolean.
        // SaveEnabledMapper sends the negation, e.g. save true sends Save(false).
        Observable.merge(
                (findCachedViewById(R.id.btnContactSave) as AppCompatImageButton)
                    .clicks(),
                (findCachedViewById(R.id.lblContactSave) as AppCompatTextView)
                    .clicks())
            .withLatestFrom(viewModel.output.save)
            .map(SaveEnabledMapper)
            .subscribe(viewModel.inputRelay)
            .autoDispose()
        // take(1) writes the stored name into the field only once. Without it, every later
        // emission would call setText, moving the cursor and firing textChanges, which feeds the
        // relay again.
        viewModel.output.contactName.take(1)
            .subscribe(
                Function1Consumer(
                    NameTextSetter(
                        findCachedViewById(R.id.tfContactName) as AppCompatEditText
                    )
                )
            )
            .autoDispose()
        // Same one-time fill for the phone field, for the same reason.
        viewModel.output.contactPhone.take(1)
            .subscribe(
                Function1Consumer(
                    PhoneTextSetter(
                        findCachedViewById(R.id.tfContactPhone) as AppCompatEditText
                    )
                )
            )
            .autoDispose()
        viewModel.output.save.observeOnMain()
                .subscribe() {
                    // true shows ic_check_on and false shows ic_check_off. Clicks read this same
                    // save value through withLatestFrom, and clicks arriving before save first
                    // emits are dropped.
                    if (it) {
                        (findCachedViewById(R.id.btnContactSave) as AppCompatImageButton)
                            .setImageResource(R.drawable.ic_check_on)
                    } else {
                        (findCachedViewById(R.id.btnContactSave) as AppCompatImageButton)
                            .setImageResource(R.drawable.ic_check_off)
                    }
                }.autoDispose()
        // Every validity value, true or false, is forwarded as CanNavigate.
        viewModel.output.isValid
            .map(ValidityMapper)
            .subscribe(stateVM.inputRelay)
            .autoDispose()
        // Only true passes. CustomerInfo is built from the fields' text at that moment, not from
        // the debounced values, so it can include characters typed within the last 500 ms.
        viewModel.output.isValid
            .filter(ValidFilter)
            .map() {
                BookingViewModel.BookingInput.CustomerInfo(
                    (findCachedViewById(R.id.tfContactName) as AppCompatEditText)
                        .text.toString(),
                    (findCachedViewById(R.id.tfContactPhone) as AppCompatEditText)
                        .text.toString()
                )
            }
            .subscribe(stateVM.inputRelay)
            .autoDispose()
    }


    override fun initViews() {
        val recyclerView: RecyclerView = findCachedViewById(R.id.rv) as RecyclerView
        recyclerView.adapter = consigneeAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Declares that adapter changes do not alter the RecyclerView's own size, so the view
        // skips re-measuring itself on item updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // requireNonNull throws NullPointerException with the given message if the fragment has no
        // activity or the drawable cannot be loaded.
        recyclerView.addItemDecoration(
            Objects.requireNonNull(
                activity?.getDrawable(R.drawable.bg_seperator)?.let {
                    DividerDecoration(
                        it
                    )
                },
                "null cannot be cast to non-null type androidx.recyclerview.widget.RecyclerView.ItemDecoration"
            )
        )
        val contactContainer = findCachedViewById(R.id.vConsigneeContainer) as LinearLayoutCompat
        // The container starts collapsed, and a click on vConsignee expands it.
        contactContainer.visibility = View.GONE
    }

    object ContactNameInputMapper :
        Function<CharSequence, ContactViewModel.Input.Name> {
        override fun apply(t: CharSequence): ContactViewModel.Input.Name {
            return ContactViewModel.Input.Name(t.toString())
        }
    }

    object ContactPhoneInputMapper :
        Function<CharSequence, ContactViewModel.Input.Phone> {
        override fun apply(t: CharSequence): ContactViewModel.Input.Phone {
            return ContactViewModel.Input.Phone(t.toString())
        }
    }

    object SaveEnabledMapper :
        Function<Pair<Unit, Boolean>, ContactViewModel.Input.Save> {
        override fun apply(t: Pair<Unit, Boolean>): ContactViewModel.Input.Save {
            return ContactViewModel.Input.Save(!t.second)
        }
    }

    class NameTextSetter(private val text: AppCompatEditText) : (CharSequence) -> Unit {
        override fun invoke(sequence: CharSequence) {
            text.setText(sequence)
        }
    }

    class PhoneTextSetter(private val text: AppCompatEditText) : (CharSequence) -> Unit {
        override fun invoke(sequence: CharSequence) {
            text.setText(sequence)
        }
    }

    object ValidityMapper : Function<Boolean, BookingViewModel.BookingInput.CanNavigate> {
        override fun apply(t: Boolean): BookingViewModel.BookingInput.CanNavigate {
            return BookingViewModel.BookingInput.CanNavigate(t)
        }
    }

    /**
     * Identity predicate: it keeps true values and drops false ones.
     */
    object ValidFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean {
            return t
        }
    }

    /**
     * setList replaces the adapter's data with the collection, so an empty collection clears every
     * row.
     */
    class NetworkAdapter(private val adapter: ConsigneeAdapter) : (Collection<DistrictSearchPresenter>) -> Unit {
        override fun invoke(collection: Collection<DistrictSearchPresenter>) {
            adapter.setList(collection)
        }
    }

    /** Looks up a view of this fragment's layout by id, caching the result; null without a view. */
    fun findCachedViewById(id: Int): View? {
        // The map is created on first use, including after it was cleared.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        // A stored null counts as a miss, so an id that was not found earlier is looked up again
        // instead of being cached as absent.
        if (cached == null) {
            // Before the view exists or after it is destroyed, this returns null without caching.
            // The non-null casts in initData and initViews then throw, so both need the view to
            // exist.
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy. Otherwise a recreated view would be served the
        // old, detached widgets.
        viewCache?.clear()
    }


    override fun onCleanup() {
        // Also empties the cache here, so no stale view survives this cleanup.
        viewCache?.clear()
    }
}

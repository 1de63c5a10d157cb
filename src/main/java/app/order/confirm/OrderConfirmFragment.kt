/*
 * Shows an order summary for the user to confirm before booking, with vehicle, time, tips, contact
 * and amount, plus lists of services, journey points, district contacts and other charges. Each
 * view is filled by a subscription to a BookingViewModel output, except the service list, which
 * comes from the RevisionCache stream. The adapters are built in initViews and bound to streams in
 * initData, so initViews must run first. A terms toggle drives the checked relay, which enables
 * Next. Next asks for confirmation, sends CreateOrder to the view model, and opens the ordering
 * page once an order id comes back.
 */
package app.order.confirm

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.data.RevisionCache
import app.dialog.ConfirmDialog
import app.order.BookingViewModel
import app.ordering.view.OrderingFragment
import app.ui.widget.DividerDecoration
import app.ui.widget.formatSignedHkd
import app.ui.widget.formatTimeOrImmediate
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.HttpCallFailureException
import com.teldavex.vanclientv1.api.NoNetworkException
import com.teldavex.vanclientv1.api.ServerUnreachableException

import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.observeOnMain
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import kotlinx.android.synthetic.main.fragment_order_confirm.*
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class OrderConfirmFragment : BaseFragment() {
    private val cacheManager: RevisionCache by inject()
    override fun getLayoutId() = R.layout.fragment_order_confirm
    /**
     * Holds whether the terms are accepted. It starts false, so Next is disabled until the user
     * toggles it, and withLatestFrom always has a value to pair with.
     */
    private val checked: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * Never assigned here, so it must be set before initViews runs; reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var stateVM: BookingViewModel
    internal lateinit var locationAdapter: JourneyAdapter
    internal lateinit var serviceAdapter: ServiceGroupAdapter
    internal lateinit var contactAdapter: ContactAdapter
    internal lateinit var otherServiceAdapter: ChargeAdapter

    override fun initViews() {

        // The journey and service adapters receive stateVM, while the contact and charge adapters
        // take only a layout.
        locationAdapter = JourneyAdapter(R.layout.item_location_price, stateVM)
        serviceAdapter = ServiceGroupAdapter(R.layout.item_service_price, stateVM)
        contactAdapter = ContactAdapter(R.layout.item_district_contact)
        otherServiceAdapter = ChargeAdapter(R.layout.item_other_price)

        //navigation
        lblTitle.text = activity?.getString(R.string.confirm_order)

        // Going back pops this fragment from the main activity's navigation stack.
        topAppBar.setNavigationOnClickListener {
            mainActivity.fragNavController.popFragment()
        }

        //recyclerview
        rvService.run {
            adapter = serviceAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            addItemDecoration(ContextCompat.getDrawable(context, R.drawable.bg_seperator2)?.let { DividerDecoration(it) } as RecyclerView.ItemDecoration)

        }

        rvLocation.run {
            adapter = locationAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

        rvOther.run {
            adapter = otherServiceAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

        rvDistrict.run {
            adapter = contactAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            addItemDecoration(ContextCompat.getDrawable(context, R.drawable.bg_seperator2)?.let { DividerDecoration(it) } as RecyclerView.ItemDecoration)

        }

    }

    override fun initData() {

        //loading
        stateVM.loadingState.observeOnMain().subscribe(this::setLoading).autoDispose()

        //next button
        checked.subscribe(btnNext::setEnabled).autoDispose()

        //tnc button
        checked.subscribe(btnTnc::setSelected).autoDispose()

        // A tap on either the button or the label is paired with the current checked value and
        // feeds its negation back into the relay. For example, false becomes true, which enables
        // Next and selects the terms button.
        Observable.merge(btnTnc.clicks(), lblTnc.clicks()).withLatestFrom(checked).map { !it.second }.subscribe(checked).autoDispose()

        //booking info
        stateVM.output.amount.map { it }.observeOnMain().subscribe(lblAmount::setText).autoDispose()

        //vehicle info
        stateVM.output.order.observeOnMain().subscribe{
            // If the fragment has no context at this moment, the label receives null instead of a
            // localized name.
            lblVehicleTypeValue.text = context?.let{ ctx -> it.vehicleType.localizedName(ctx)}
            lblHourlyValue.text = it.hourly.toString()
            lblPersonCountValue.text = it.passengers.toString()
            lblTimeValue.text = context?.let{ ctx ->  it.bookingDate.formatTimeOrImmediate(ctx) }
            // Tips are shown as a signed HKD amount instead of plain toString like the counts
            // above.
            lblTipsPrice.text = it.tips.formatSignedHkd()
            lblContactNameValue.text = it.customerName
            lblContactPhoneValue.text = it.customerPhoneNumber
        }.autoDispose()

        // Every emission replaces the whole charge list in the adapter.
        stateVM.output.other.observeOnMain().subscribe(otherServiceAdapter::setList).autoDispose()

        //service recyclerview
        cacheManager.output.services.observeOnMain().subscribe(serviceAdapter::setList)
            .autoDispose()

        //locations recyclerview
        stateVM.output.location.observeOnMain().subscribe(locationAdapter::setList)
            .autoDispose()

        //contact recyclerview
        stateVM.output.location.observeOnMain().subscribe(contactAdapter::setList)
            .autoDispose()

        //next button: ask for confirmation, then send input
        btnNext.clicks().flatMap { _ ->


            ConfirmDialog.show(mainActivity.supportFragmentManager,
                context?.getString(R.string.confirm_alert_title) ?: "",
                context?.getString(R.string.confirm_alert_content) ?: "",
                context?.getString(R.string.confirm_alert_confirm) ?: "",
                context?.getString(R.string.confirm_alert_cancel) ?: ""
            )
        }

        .filter { it }
        .map {
            // The filter above lets through only a true answer from the dialog, so a cancelled
            // dialog sends nothing. Each confirmed dialog becomes exactly one CreateOrder input.
            BookingViewModel.BookingInput.CreateOrder
        }
        .subscribe(stateVM.inputRelay)
        .autoDispose()

        //created order, show ordering page
        stateVM.output.createdOrder.map {
            // Each created order id becomes a new OrderingFragment. throttleFirst then drops any
            // further ids within 500 ms of one that was pushed, so two emissions 200 ms apart push
            // only one page.
            OrderingFragment().apply {
                orderId = it
            }
        }
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(::pushFragment, {
                // Every exception type, whether listed or not, is only logged. After an error the
                // subscription ends, so later created orders push no page.
                when (it){
                    is NoNetworkException -> MapService.logError(it)
                    is ServerUnreachableException -> MapService.logError(it)
                    is HttpCallFailureException -> MapService.logError(it)
                    else -> MapService.logError(it)
                }
            })
            .autoDispose()
    }

}

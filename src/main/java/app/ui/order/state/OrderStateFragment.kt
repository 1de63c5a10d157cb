/*
 * Runs a booking flow of route, contact and other-request steps inside its own child
 * FragNavController, and hands the confirmation step to the activity's navigator. Every step
 * fragment receives the same BookingViewModel, so all steps share one booking state. The Next
 * button is throttled and, on the first step, confirmed through a dialog. The current stack depth
 * then picks the next fragment, which goes through navigateRelay to be pushed. View model outputs
 * drive the amount label, the Next button's enabled state and the fee list, and each push updates
 * the title and step indicator.
 */
package app.ui.order.state

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseFragment
import app.dialog.ConfirmDialog
import app.order.BookingViewModel
import app.order.confirm.OrderConfirmFragment
import app.order.contact.OrderContactFragment
import app.order.BookingViewModel.BookingInput
import app.order.other.fragment.OtherOrderFragment
import app.route.location.OrderLocationFragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.VehicleType
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_order_state.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderStateFragment : BaseFragment(),
    FragNavController.TransactionListener,
    FragNavController.RootFragmentListener {

    override fun getLayoutId() = R.layout.fragment_order_state

    /**
     * This single instance is passed to every step fragment, so inputs entered on one step are
     * seen by the others.
     */
    private val viewModel by viewModel<BookingViewModel>()
    /**
     * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var fragNavController: FragNavController

    /**
     * Separates choosing the next step from pushing it, so the push is throttled a second time and
     * routed to the right navigator.
     */
    private val navigateRelay = PublishRelay.create<BaseFragment>()
    private val feeAdapter = RequestAdapter(R.layout.item_fee_detail)
    /**
     * Only one stack is used, so the index passed to getRootFragment is ignored.
     */
    override val numberOfRootFragments: Int = 1
    /**
     * Read only when initData sends SelectedType, so it must be set before then; later changes are
     * not sent.
     */
    var vehicleType: VehicleType = VehicleType.Van
    var requestId = 0L

    /**
     * Each call builds a new OrderLocationFragment bound to the shared view model.
     */
    override fun getRootFragment(index: Int) = index.let { OrderLocationFragment().apply { stateViewModel = viewModel } }

    override fun initData() {
        with(viewModel) {
            autoDispose(MapService.applySchedulers(output.amount).subscribe(lblAmount::setText))
            autoDispose(MapService.applySchedulers(output.canNavigate).subscribe(btnNext::setEnabled))
            autoDispose(MapService.applySchedulers(output.statePrices).subscribe(feeAdapter::setList))

            // Taps within 500 ms of an accepted tap are dropped. A stack size of 1 means the user
            // is still on the route step, so the dialog's Boolean decides whether to continue;
            // other depths pass true straight through.
            autoDispose(
                btnNext.clicks()
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .flatMap {
                        // Leaving the first step needs a confirmation from the user
                        fragNavController.currentStack?.size
                            ?.takeIf { it == 1 }
                            ?.let {
                                // The emitted value reaches the filter below, and only true lets
                                // navigation proceed.
                                ConfirmDialog.show(
                                    mainActivity.supportFragmentManager,
                                    requireContext().getString(R.string.location_kind_reminder),
                                    requireContext().getString(R.string.location_kind_reminder_content),
                                    requireContext().getString(R.string.ok),
                                    null,
                                    true
                                )
                            } ?: Observable.just(true)
                    }
                    .filter { it }
                    .flatMap {
                        // Stack depth maps to the next step. For example, on the contact screen
                        // the depth is 2, so OtherOrderFragment comes next. A null or other depth
                        // emits nothing and nothing is pushed.
                        when (fragNavController.currentStack?.size) {
                            1 -> OrderContactFragment().apply { stateVM = this@OrderStateFragment.viewModel }
                                .run { Observable.just<BaseFragment>(this) }
                            2 -> {
                                // The current location is submitted before leaving the contact
                                // step; location must hold a value here, or the !! throws.
                                inputRelay.accept(BookingInput.Location(location.value!!))
                                OtherOrderFragment()
                                    .apply { stateVM = viewModel }
                                    .run { Observable.just<BaseFragment>(this) }
                            }
                            3 -> OrderConfirmFragment().apply { stateVM = this@OrderStateFragment.viewModel }
                                .run { Observable.just<BaseFragment>(this) }
                            else -> Observable.empty<BaseFragment>()
                        }
                    }.subscribe(navigateRelay)
            )

            // Any of the three views toggles the panel, so the tips button opens it and the close
            // button or overlay tap hides it.
            autoDispose(
                Observable.merge(
                    btnTips.clicks(),
                    btnClose.clicks(),
                    vOverlay.clicks())
                    .subscribe {
                        // Fee detail panel and its overlay are shown and hidden together
                        val visibility =
                            if (vFeeDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        vFeeDetail.visibility = visibility
                        vOverlay.visibility = visibility
                    }
            )

            // A second 500 ms throttle drops a fragment emitted too soon after the last push.
            autoDispose(
                navigateRelay
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The confirmation goes on the activity-level stack, while every other
                        // step goes into this fragment's container.
                        when (it) {
                            is OrderConfirmFragment -> mainActivity.fragNavController.pushFragment(it)
                            else -> fragNavController.pushFragment(it)
                        }
                    }
            )
            // Sent once per `initData` with the type and request id the create screen set.
            inputRelay.accept(BookingInput.SelectedType(this@OrderStateFragment.vehicleType, requestId))

        }


    }

    override fun initViews() {
        // At the root step, back removes this whole fragment from the activity stack. Deeper
        // steps, or a null size, pop one step.
        topAppBar.setNavigationOnClickListener {
            when (fragNavController.currentStack?.size) {
                1 -> mainActivity.fragNavController.popFragment()
                else -> fragNavController.popFragment()
            }
        }

        lblTitle.text = context?.getString(R.string.set_route)
        // Stays disabled until output.canNavigate emits true.
        btnNext.isEnabled = false

        rvFeeDetail.adapter = feeAdapter
        rvFeeDetail.layoutManager = LinearLayoutManager(rvFeeDetail.context)
        rvFeeDetail.setHasFixedSize(true)
        rvFeeDetail.isNestedScrollingEnabled = false
    }

    /**
     * Marks steps before progressStep as done, progressStep as current and later ones as off, and
     * colours each connecting line yellow-orange once the step after it is reached. For example, 1
     * gives step1 on, step2 current, step3 off, line1 yellow-orange and line2 grey. Values other
     * than 0–2 leave the indicator unchanged.
     */
    private fun isAdded(progressStep: Int) {
        val imageIndicatorOn = ContextCompat.getDrawable(requireContext(), R.drawable.ic_step_on)
        val imageIndicatorOff = ContextCompat.getDrawable(requireContext(), R.drawable.ic_step_off)
        val imageIndicatorCurrent = ContextCompat.getDrawable(requireContext(), R.drawable.ic_step_current)

        val yellowOrange: Int = ContextCompat.getColor(requireContext(), R.color.colorC4VYellowOrange)
        val lightGrey = ContextCompat.getColor(requireContext(), R.color.colorC4VLightGrey2)

        when (progressStep) {
            0 -> {
                imgStep1.setImageDrawable(imageIndicatorCurrent)
                imgStep2.setImageDrawable(imageIndicatorOff)
                imgStep3.setImageDrawable(imageIndicatorOff)
                line1.setBackgroundColor(lightGrey)
                line2.setBackgroundColor(lightGrey)
            }

            1 -> {
                imgStep1.setImageDrawable(imageIndicatorOn)
                imgStep2.setImageDrawable(imageIndicatorCurrent)
                imgStep3.setImageDrawable(imageIndicatorOff)
                line1.setBackgroundColor(yellowOrange)
                line2.setBackgroundColor(lightGrey)
            }

            2 -> {
                imgStep1.setImageDrawable(imageIndicatorOn)
                imgStep2.setImageDrawable(imageIndicatorOn)
                imgStep3.setImageDrawable(imageIndicatorCurrent)
                line1.setBackgroundColor(yellowOrange)
                line2.setBackgroundColor(yellowOrange)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Child fragments live in R.id.container and are managed by childFragmentManager, separate
        // from the activity's stack.
        fragNavController = FragNavController(childFragmentManager, R.id.container)
        fragNavController.transactionListener = this
        fragNavController.rootFragmentListener = this
        fragNavController.fragmentHideStrategy = DEFAULT_INDEX
        // The listeners are set first, so a fresh start gets its root from getRootFragment and a
        // restored state rebuilds the saved stack.
        fragNavController.initialize(DEFAULT_INDEX, savedInstanceState)

        // Pushes animate only the entering fragment (exit is 0), while pops animate both sides.
        val transactionOptions = FragNavTransactionOptions.newBuilder()
            .customAnimations(
                R.anim.push_in,
                0,
                R.anim.pop_in,
                R.anim.pop_out
            )
            .build()
        fragNavController.defaultTransactionOptions = transactionOptions
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the child stack so that initialize in onCreate can restore it after recreation.
        fragNavController.onSaveInstanceState(outState)
    }

    /**
     * Left empty because there is only one root stack and no tab switching.
     */
    override fun onTabTransaction(fragment: Fragment?, index: Int) {

    }

    /**
     * Sets the title and step indicator for each step shown in the container; OrderConfirmFragment
     * never appears here because it is pushed on the activity stack.
     */
    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
        when (fragment) {
            is OrderLocationFragment -> {
                lblTitle.text = getString(R.string.set_route)
                isAdded(0)
            }
            is OrderContactFragment -> {
                lblTitle.text = getString(R.string.contact_info)
                isAdded(1)
            }
            is OtherOrderFragment -> {
                lblTitle.text = getString((R.string.other_request))
                isAdded(2)
            }

        }
    }


    companion object {
        /**
         * Index of the single root stack, also passed as the hide strategy.
         */
        const val DEFAULT_INDEX = 0
    }


}

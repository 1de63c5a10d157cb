/*
 * Shows extra order options: counter rows and service rows in two lists, a tips row, a collapsible
 * consignee section, and coupon, referral and remark fields. The counter view model's outputs fill
 * the lists, and the mapper objects turn them into BookingInput values pushed to
 * stateVM.inputRelay. The coupon and referral fields are prefilled from stateVM, and their edits
 * flow back to it. initData uses the adapters that initViews creates, and it reads stateVM, which
 * must be assigned before then. Every subscription is registered with autoDispose.
 */
package app.order.other.fragment

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.order.BookingViewModel
import app.ui.widget.DividerDecoration
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.viewModel.TipsAmount
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.rxkotlin.withLatestFrom
import kotlinx.android.synthetic.main.fragment_order_other.*
import java.util.concurrent.TimeUnit

class OtherOrderFragment : BaseFragment() {
  // region variables

  private val viewModelLazy = lazy(
      LazyThreadSafetyMode.NONE,
      CounterViewModelInitializer(this)
  )
  private val viewModel by viewModelLazy
  /**
   * Set by the creator of this fragment; reading it before assignment throws
   * UninitializedPropertyAccessException.
   */
  lateinit var stateVM: BookingViewModel

  private lateinit var counterAdapter: CounterItemAdapter
  private lateinit var serviceAdapter: ServiceGroupAdapter
  @LayoutRes private val layoutId = R.layout.fragment_order_other

  override fun getLayoutId() = layoutId

  // endregion

  // region Life Cycle

  override fun initViews() {
    counterAdapter = CounterItemAdapter(R.layout.item_counter, viewModel)
    rvCounter.adapter = counterAdapter

    serviceAdapter = ServiceGroupAdapter(R.layout.item_service)
    rvService.adapter = serviceAdapter
    listOf(rvCounter, rvService).forEach { recyclerView ->

      recyclerView.apply {
        layoutManager = LinearLayoutManager(context)
        setHasFixedSize(true)
        isNestedScrollingEnabled = false
        addItemDecoration(activity?.getDrawable(R.drawable.bg_seperator)?.let { DividerDecoration(it) } as RecyclerView.ItemDecoration)
      }
    }
    // Starts hidden; the vConsignee click handler in initData toggles it.
    vConsigneeContainer.visibility = View.GONE
  }

  override fun initData() {
    // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
    vConsignee.clicks().subscribe {
      if (vConsigneeContainer.visibility == View.VISIBLE) {
        vConsigneeContainer.visibility = View.GONE
      } else {
        vConsigneeContainer.visibility = View.VISIBLE
      }
    }.autoDispose()

    // Opens SpecialRequestFragment bound to the tapped row's item.
    serviceAdapter.setOnItemClickListener { adapter, view, position ->
      val vm = serviceAdapter.data[position]
      val fragment = SpecialRequestFragment()
      fragment.viewModel = vm
      mainActivity.fragNavController.pushFragment(fragment)
    }
    // Clicks before tipsRow has emitted are dropped by withLatestFrom, and throttleFirst keeps
    // only the first click in each 500 ms window, so a double tap pushes one screen.
    vTips.clicks()
        .withLatestFrom(viewModel.output.tipsRow)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe {
          val fragment = SelectTipsFragment()
          fragment.vm = it.second
          mainActivity.fragNavController.pushFragment(fragment)
        }
        .autoDispose()

    viewModel.output.counterRow.subscribe(counterAdapter::setList).autoDispose()
    viewModel.output.selectableRow.subscribe(serviceAdapter::setList).autoDispose()

    // Each counter output is wrapped in its BookingInput type and forwarded to the booking input
    // relay.
    viewModel.output.services.map(ServicesMapper).subscribe(stateVM.inputRelay)
        .autoDispose()
    viewModel.output.hourlyCount.map(HourlyCountMapper).subscribe(stateVM.inputRelay)
        .autoDispose()
    viewModel.output.personCount.map(PersonCountMapper).subscribe(stateVM.inputRelay)
        .autoDispose()
    // Shows the tip title, hiding the label when NoTips is chosen.
    viewModel.output.tips.doOnNext {
      lblTips.text = it.title
      lblTips.visibility = if (it == TipsAmount.NoTips) View.GONE else View.VISIBLE
    }
        .map(TipsAmountMapper)
        .subscribe(stateVM.inputRelay)
        .autoDispose()

    // take(1) prefills once, so later stateVM values never overwrite what the user types.
    MapService.applySchedulers(stateVM.output.coupon.take(1)).subscribe(tfCouponCode::setText).autoDispose()
    MapService.applySchedulers(stateVM.output.referral.take(1)).subscribe(tfReferralPhone::setText).autoDispose()

    // textChanges emits the current text on subscribe and after setText, so the prefilled value is
    // also sent back after the 3000 ms quiet period. Typing "ABC" and then pausing yields a single
    // Coupon("ABC").
    tfCouponCode.textChanges()
        .debounce(3000, TimeUnit.MILLISECONDS)
        .map(CouponTextMapper)
        .subscribe(stateVM.inputRelay)
        .autoDispose()

    tfReferralPhone.textChanges()
        .debounce(3000, TimeUnit.MILLISECONDS)
        .map(ReferralTextMapper)
        .subscribe(stateVM.inputRelay)
        .autoDispose()

    // the emitted text is the same mutable Editable each time, so compare snapshots
    tfRemark.textChanges()
        .map { it.toString() }
        .distinctUntilChanged()
        .debounce(500, TimeUnit.MILLISECONDS)
        .map(RemarkTextMapper)
        .subscribe(stateVM.inputRelay)
        .autoDispose()
  }

  companion object {
    const val defaultCode = 0
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}

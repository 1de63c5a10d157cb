/*
 * Shows the services of the view model's current group as a list and lets the user keep or discard
 * the selection. initViews builds the adapter from viewModel and fills the header. initData then
 * connects the save button and the view model's services and price streams to the screen. Both
 * ways out pop this fragment first and then send Save or Unsave to the shared view model.
 */
package app.order.other.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseFragment
import app.order.SelectServiceViewModel
import app.ui.widget.DividerDecoration
import app.ui.widget.formatSignedHkd
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fragment_special_request.*

class SpecialRequestFragment : BaseFragment() {

    // Must be assigned before initViews runs, because the adapter is built from it there.
    lateinit var viewModel: SelectServiceViewModel
    // Assigned only in initViews, and initData subscribes with it, so initViews has to run first.
    lateinit var serviceAdapter: ServiceSelectAdapter

    ///////////////////////////////////////////////////////////////////////////
    // PROPS
    ///////////////////////////////////////////////////////////////////////////
    override fun getLayoutId() = R.layout.fragment_special_request

    override fun initViews() {
        serviceAdapter = ServiceSelectAdapter(layoutId = R.layout.item_special_request, vm = viewModel)

        // Back navigation discards the pending choice by popping and sending Unsave, the
        // counterpart of the save button in initData.
        topAppBar.setNavigationOnClickListener {
            mainActivity.fragNavController.popFragment()
            viewModel.inputRelay.accept(SelectServiceViewModel.Input.Unsave)
        }

        rv.apply {
            adapter = serviceAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Fails when the activity or the separator drawable is missing
            addItemDecoration(
                activity?.getDrawable(R.drawable.bg_seperator)
                    ?.let { DividerDecoration(divider = it) } as RecyclerView.ItemDecoration
            )
        }

        context?.let {
            lblTitle.text = viewModel.group.name.localize(it)

            lblRemark.text = viewModel.group.remark.localize(it)
            // The remark row is hidden when the localized remark is empty, so a group without a
            // remark shows only its title.
            lblRemark.visibility = if (viewModel.group.remark.localize(it).isEmpty()) View.GONE else View.VISIBLE
        }

        // The price area only appears for groups that hold priced services.
        vPriceContainer.visibility = if (!viewModel.group.hasPricedServices) View.GONE else View.VISIBLE
    }

    override fun initData() {
        btnSave.clicks()
            .subscribe {
                mainActivity.fragNavController.popFragment()
                viewModel.inputRelay.accept(SelectServiceViewModel.Input.Save)
            }
            .autoDispose()

        viewModel.output.services
            .subscribe(serviceAdapter::setList)
            .autoDispose()

        viewModel.output.selectingPrice
            .map { it.formatSignedHkd() }
            .subscribe(lblPrice::setText)
            .autoDispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

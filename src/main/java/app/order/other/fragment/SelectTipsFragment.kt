/*
 * Shows a list of selectable tips and the currently selected amount, wired to a TipsViewModel.
 * initViews builds the adapter and list. initData subscribes to the view model's tips list and
 * selected tip, and turns the save button into a Save input. Leaving by the back arrow sends
 * Unsave instead. Both exits pop the fragment before sending their input.
 */
package app.order.other.fragment

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import app.base.ui.BaseFragment
import app.order.SelectTips
import app.order.TipsViewModel
import app.ui.widget.DividerDecoration
import app.ui.widget.formatSignedHkd

import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.functions.Function

import kotlinx.android.synthetic.main.fragment_select_tips.*

class SelectTipsFragment : BaseFragment() {

    companion object {
        const val DEFAULT_REQUEST = 0
    }


    private val layoutId = R.layout.fragment_select_tips
    private val title = context?.getString(R.string.other_add_tips)

    // Must be set before initViews runs, since the adapter is built with it there and every input
    // goes through its inputRelay.
    lateinit var vm: TipsViewModel
    lateinit var tipsAdapter: SpecialRequestAdapter

    override fun getLayoutId(): Int {
        return layoutId
    }

    // Creates tipsAdapter, which initData subscribes into, so this has to run before initData.
    override fun initViews() {
        tipsAdapter = SpecialRequestAdapter(R.layout.item_special_request, vm)
        topAppBar.setNavigationOnClickListener {
            mainActivity.fragNavController.popFragment()
            vm.inputRelay.accept(TipsViewModel.Input.Unsave)
        }
        rv.setAdapter(tipsAdapter)
        rv.setLayoutManager(LinearLayoutManager(rv.context))
        rv.setHasFixedSize(true)
        rv.setNestedScrollingEnabled(false)
        rv.addItemDecoration(DividerDecoration(activity?.getDrawable(R.drawable.bg_seperator)!!))
        lblTitle.text = context?.getString(R.string.other_add_tips)
    }

    override fun initData() {
        autoDispose(
            btnSave.clicks().subscribe {
                mainActivity.fragNavController.popFragment()
                vm.inputRelay.accept(TipsViewModel.Input.Save)
            }
        )

        // Each emitted collection replaces the adapter's whole list.
        autoDispose(vm.output.tips.subscribe(SetListFunction(tipsAdapter)))

        autoDispose(
            vm.output.selectingTips.map(
                AmountFormatter
            )
                .subscribe(SetTextFunction(lblPrice))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private class SetListFunction(private val adapter: SpecialRequestAdapter) :
        (Collection<SelectTips>) -> Unit {
        override fun invoke(list: Collection<SelectTips>) {
            adapter.setList(list)
        }
    }

    // Casts its input to SelectTips, so any other type throws ClassCastException; the tip amount
    // is formatted with formatSignedHkd.
    private object AmountFormatter : Function<Any, String> {
        override fun apply(t: Any): String {
            t as SelectTips
            return t.tips.amount.formatSignedHkd()
        }
    }

    private class SetTextFunction(private val tv: TextView) : (CharSequence) -> Unit {
        override fun invoke(text: CharSequence) {
            tv.text = text
        }
    }
}

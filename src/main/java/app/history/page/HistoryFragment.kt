/*
 * History screen with a two-tab pager, on-going and ended orders. It asks the order list presenter
 * to fetch once its data step runs. Tab titles come from the mediator callback by page position.
 */
package app.history.page

import app.base.ui.BaseFragment
import app.order.OrderListPresenter
import com.teldavex.vanclientv1.R
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_history.*
import org.koin.android.ext.android.getKoin

class HistoryFragment : BaseFragment() {
    /**
     * The presenter is resolved from Koin on first use, without locking.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<OrderListPresenter>() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initViews() {
        lblTitle.text = context?.resources?.getString(R.string.history)
        val adapter = HistoryPagerAdapter(this)
        pager.adapter = adapter
        // Position 0 gets the on-going title and 1 the ended title; any other position keeps no
        // text.
        val tabMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            when (position) {
                0 -> tab.text = context?.resources?.getString(R.string.history_on_going)
                1 -> tab.text = context?.resources?.getString(R.string.history_ended)
            }
        }
        // attach needs the pager adapter set first, which is why the adapter is assigned above.
        tabMediator.attach()
    }

    override fun initData() {
        viewModel.inputRelay.accept(OrderListPresenter.Input.Fetch)
    }
}

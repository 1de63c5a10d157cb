/*
 * Shows one tab of the order history as a paged list, backed by an OrderListPresenter that is
 * fetched lazily from Koin. initData subscribes to the presenter's recent or in-progress stream,
 * and each emission replaces the adapter's rows and decides whether load-more stays open.
 * Scrolling to the end sends a next-page input, and pull-to-refresh clears the rows and sends
 * Fetch. Both the stream and the next-page input are chosen from historyPage, so it has to be set
 * before the views and data are initialised. The empty view's button moves the host activity to
 * its C4V tab.
 */
package app.history.page

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.fragment.history.HistoryPage
import com.teldavex.vanclientv1.model.ClientOrderModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import app.base.ui.BaseFragment
import app.order.OrderListPresenter
import kotlinx.android.synthetic.main.fragment_history_list.*

class HistoryPageFragment : BaseFragment() {
  companion object {
    const val initialPosition = 0
  }

  // Only RECENT selects the recent stream and input; INPROGRESS and null both act as in-progress.
  var historyPage: HistoryPage? = null

  // The NONE mode skips locking, so the first access and every later one are expected on the main
  // thread.
  private val configManager by lazy(LazyThreadSafetyMode.NONE, HistoryViewModelLazy(this, null, null))
  private val adapter = OrderAdapter(R.layout.item_history, this)
  override fun getLayoutId() = R.layout.fragment_history_list

  override fun initData() {
    configManager.output.let { output ->
      autoDispose(
          MapService
              .applySchedulers(if (historyPage == HistoryPage.RECENT)
                output.recent
              else output.inProgress)
              .doOnNext {
                // Every emission stops the refresh spinner, whether a pull-to-refresh or a
                // load-more caused it.
                sRefresh.isRefreshing = false
                // A load-more that adds no rows (the last page held exactly 10) ends it too.
                val grew = !adapter.loadMoreModule.isLoading || it.size != adapter.data.size
                // This replaces the rows instead of appending them, so each emission must carry
                // the whole list, and the size check above depends on that.
                adapter.setList(it)
                adapter.loadMoreModule.run {
                  // A full page of 10 items means more may follow
                  if (grew && it.size != 0 && it.size % 10 == 0) {
                    // For example, 10 rows growing to 20 keeps paging open, while 23 rows, or a
                    // load-more that leaves 20 rows at 20, ends it.
                    loadMoreComplete()
                  } else {
                    loadMoreEnd()
                  }
                }
              }
              .subscribe()
      )
    }
  }

  override fun initViews() {
    with(adapter) {
      // The layout is inflated without a parent because the adapter attaches it as its empty view.
      val layout = layoutInflater.inflate(R.layout.layout_empty_history, null)
      setEmptyView(layout)
      autoDispose(
          layout.findViewById<AppCompatButton>(R.id.btnOrderNow)
              .clicks()
              .subscribe {
                // The FAB icon, the bottom-nav selection and the tab switch are all changed here
                // so the three stay in step.
                mainActivity.findViewById<FloatingActionButton>(R.id.fab)
                    .setImageResource(R.drawable.ic_nav_c4v_on)
                mainActivity.findViewById<BottomNavigationView>(R.id.navigation)
                    .selectedItemId = R.id.navigation_c4v
                mainActivity.fragNavController.switchTab(MainActivity.TAB_C4V)
              }
      )
    }
    rv.run {
      adapter = this@HistoryPageFragment.adapter
      layoutManager = LinearLayoutManager(context)
      setHasFixedSize(true)
      isNestedScrollingEnabled = false
    }
    with(adapter) {
      setOnItemClickListener(OnItemClickListener { _, _, position ->
        val order = data[position]
        pushFragment(OrderDetailFragment.newInstance(order.orderId))
      })
      with(loadMoreModule) {
        isEnableLoadMore = true
        isEnableLoadMoreIfNotFullPage = false
        isAutoLoadMore = true
        // The next page is not added here; it comes back through the stream that initData
        // subscribed to.
        setOnLoadMoreListener(OnLoadMoreListener {
          if (historyPage == HistoryPage.RECENT)
            configManager.inputRelay.accept(OrderListPresenter.Input.NextRecent)
          else configManager.inputRelay.accept(OrderListPresenter.Input.NextInProgress)
        })
      }
    }
    sRefresh
        .setOnRefreshListener {
          // The rows are cleared before Fetch so old orders are not shown while the new fetch is
          // pending.
          adapter.setNewInstance(emptyList<ClientOrderModel>().toMutableList())
          configManager.inputRelay.accept(OrderListPresenter.Input.Fetch)
        }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

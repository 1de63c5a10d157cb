package app.history.page

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.teldavex.vanclientv1.fragment.history.HistoryPage

class HistoryPagerAdapter(
  fragment: Fragment
) : FragmentStateAdapter(fragment) {
  override fun getItemCount() = 2

  /**
   * Position 0 (the "on going" tab) is INPROGRESS; every other position, which here can only be 1
   * ("ended"), is RECENT.
   */
  override fun createFragment(position: Int) =
      HistoryPageFragment().apply {
        historyPage =
        if (position == 0) HistoryPage.INPROGRESS else HistoryPage.RECENT
      }
}

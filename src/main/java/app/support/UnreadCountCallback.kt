/*
 * Freshchat unread-count callback that writes the count onto the support item's badge in the main
 * activity's bottom navigation.
 */
package app.support

import com.freshchat.consumer.sdk.FreshchatCallbackStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teldavex.vanclientv1.R

/**
 * Shows the number of unread support messages on the support tab.
 */
class UnreadCountCallback(private val fragment: SupportFragment) : com.freshchat.consumer.sdk.UnreadCountCallback {
    override fun onResult(status: FreshchatCallbackStatus, unreadCount: Int) {
        // Failed lookups are ignored, as are results that arrive after the fragment has left its
        // activity.
        if (status != FreshchatCallbackStatus.STATUS_SUCCESS || fragment.activity == null) return
        fragment.mainActivity.findViewById<BottomNavigationView>(R.id.navigation).getOrCreateBadge(R.id.navigation_support).apply {
            number = unreadCount
            // A count of zero hides the badge.
            isVisible = unreadCount > 0
        }
    }
}

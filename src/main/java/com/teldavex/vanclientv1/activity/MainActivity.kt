/*
 * Hosts the bottom-tab screen: each navigation item maps through tabs to an index, and
 * fragNavController switches to that tab's stack, whose root comes from getRootFragment. The FAB
 * and an order link both act by selecting a navigation item, and alerts from AlertStore are shown
 * as confirm dialogs that dismiss the alert on OK. fragNavController is set up in onCreate, which
 * must run before any tab switch, state save or back press.
 */
package com.teldavex.vanclientv1.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.dispose.AutoDisposeActivity
import app.data.AlertStore
import app.dialog.ConfirmDialog
import app.history.page.HistoryFragment
import app.history.page.OrderDetailFragment
import app.newsfeed.page.NewsFeedFragment
import app.order.create.CreateOrderFragment
import app.settings.SettingsFragment
import app.support.SupportFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ncapdevi.fragnav.FragNavController
import com.teldavex.vanclientv1.R
import org.koin.android.ext.android.get

/**
 * The main screen: one FragNav stack per bottom tab, the create-order tab under the FAB.
 */
class MainActivity : AutoDisposeActivity(), FragNavController.RootFragmentListener {

    lateinit var fragNavController: FragNavController

    /**
     * Created on first use in onCreate; NONE skips locking, so it must be read on the main thread
     * only.
     */
    private val alertManager: AlertStore by lazy(LazyThreadSafetyMode.NONE) { get<AlertStore>() }

    /**
     * Tab index of each bottom navigation item.
     */
    private val tabs = listOf(R.id.navigation_news, R.id.navigation_support, R.id.navigation_c4v, R.id.navigation_record, R.id.navigation_setting)

    override val numberOfRootFragments = tabs.size

    /**
     * Indices follow the order of tabs, so 2 is the create-order tab; any other index gets an
     * empty Fragment.
     */
    override fun getRootFragment(index: Int): Fragment = when (index) {
        0 -> NewsFeedFragment()
        1 -> SupportFragment()
        2 -> CreateOrderFragment()
        3 -> HistoryFragment()
        4 -> SettingsFragment()
        else -> Fragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fragNavController = FragNavController(supportFragmentManager, R.id.container)
        fragNavController.rootFragmentListener = this
        fragNavController.initialize(TAB_C4V, savedInstanceState)
        // Set before the listener below is attached, so this only marks the item; the controller
        // already starts on TAB_C4V.
        navigation.selectedItemId = R.id.navigation_c4v

        navigation.setOnItemSelectedListener { item ->
            fab.setImageResource(if (item.itemId == R.id.navigation_c4v) R.drawable.ic_nav_c4v_on else R.drawable.ic_nav_c4v_off)
            fragNavController.switchTab(tabs.indexOf(item.itemId))
            true
        }
        fab.setOnClickListener { navigation.selectedItemId = R.id.navigation_c4v }

        // An order link (c4v://order?id=…, from a notification) opens that order on the history tab.
        intent.data?.takeIf { savedInstanceState == null }?.getQueryParameter("id")?.toIntOrNull()?.let { orderId ->
            navigation.selectedItemId = R.id.navigation_record
            // Selecting the record item runs the listener above and switches to the history tab,
            // so the order detail is pushed onto that tab's stack.
            fragNavController.pushFragment(OrderDetailFragment.newInstance(orderId))
        }

        // Every alert the app raises after the splash is shown; OK dismisses it in the store.
        alertManager.output.showAlert
            .flatMap { ConfirmDialog.show(supportFragmentManager, getString(R.string.oops), it, getString(R.string.ok)) }
            .subscribe { alertManager.inputRelay.accept(AlertStore.AlertAction.Dismiss) }
            .autoDispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the tab stacks so that initialize can restore them from savedInstanceState.
        fragNavController.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // popFragment returns false at a tab's root, and only then does back leave the activity.
        if (!fragNavController.popFragment()) super.onBackPressed()
    }

    companion object {
        /**
         * Index of the create-order tab in tabs and getRootFragment; the two must agree.
         */
        const val TAB_C4V = 2
        const val TAB_RECORD = 3
    }
}

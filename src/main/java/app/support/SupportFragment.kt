/*
 * Support screen that turns taps on five rows into actions: confirming and dialling customer
 * service, opening Freshchat conversations or FAQs, and pushing a text fragment for the terms page
 * or the surcharge page. Every subscription and the broadcast receiver are handed to autoDispose,
 * so they end together. The terms and surcharge rows need URLs from the injected ConfigViewModel.
 * The unread message count is fetched once during setup and again on each Freshchat count-change
 * broadcast. initData and initViews both call requireView(), so they need the fragment's view to
 * exist.
 */
package app.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.preference.PreferenceManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ui.BaseFragment
import app.data.ConfigViewModel
import app.dialog.ConfirmDialog
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.teldavex.vanclientv1.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.withLatestFrom
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class SupportFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_support
    /**
     * Koin injects this lazily on first access, and its output streams supply the terms and
     * surcharge URLs.
     */
    val configViewModel: ConfigViewModel by inject()

    override fun initData() {
        val vContactUs = requireView().findViewById<LinearLayoutCompat>(R.id.vContactUs)
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap opens
        // one dialog. The dialog's answer passes BooleanFilter only when it is true, so cancelling
        // never dials.
        vContactUs.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .flatMap {
                ConfirmDialog.show(
                    mainActivity.supportFragmentManager,
                    requireContext().getString(R.string.support_call_customer_service),
                    String.format(requireContext().getString(R.string.support_ask_call_cs), "12345678"),
                    requireContext().getString(R.string.support_call),
                    requireContext().getString(R.string.cancel)
                )
            }
            .filter(BooleanFilter)
            .subscribe {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so the user still has to press call.
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:12345678")
                }
                startActivity(intent)
            }
            .let { autoDispose(it) }
        val vReport = requireView().findViewById<LinearLayoutCompat>(R.id.vReport)
        vReport.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The user's stored name and phone are pushed to Freshchat before each open, so
                // the conversation carries the current details.
                refreshFreshchatUser()
                Freshchat.showConversations(mainActivity, ConversationOptions().filterByTags(listOf("online_support", "van_pair"), requireContext().getString(R.string.freshchat_leave_message)))
            }
            .let { autoDispose(it) }

        val vFaq = requireView().findViewById<LinearLayoutCompat>(R.id.vFaq)
        vFaq.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                refreshFreshchatUser()

                // Only FAQ categories with these three tags are listed, under the localized title.
                val options = FaqOptions()
                    .filterByTags(listOf("how_to_use", "normal_problems", "vision"), requireContext().getString(R.string.freshchat_faq), FaqOptions.FilterType.CATEGORY)
                Freshchat.showFAQs(mainActivity, options)
            }
            .let { autoDispose(it) }
        val vTnc = requireView().findViewById<LinearLayoutCompat>(R.id.vTnc)
        // withLatestFrom drops clicks until tncUrl has emitted once. Without a context the
        // title falls back to an empty string.
        vTnc.clicks()
            .withLatestFrom(configViewModel.output.tncUrl)
            .map {
                (context?.resources?.getString(R.string.support_tnc) ?: "") to it.second
            }
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The localized title and the latest URL are passed as a pair to
                // TextPairFormatter, and its result is pushed as the new fragment.
                pushFragment(TextPairFormatter.format(it.first, it.second))
            }
            .let { autoDispose(it) }
        val vSurcharges = requireView().findViewById<LinearLayoutCompat>(R.id.vSurcharges)
        // Clicks are dropped until surchargeUrl has emitted once. This stream has no
        // throttle.
        vSurcharges.clicks()
            .withLatestFrom(configViewModel.output.surchargeUrl)
            .map {
                (context?.resources?.getString(R.string.support_pricing_detail) ?: "") to it.second
            }
            .subscribe {
                pushFragment(TextPairFormatter.format(it.first, it.second))
            }
            .let { autoDispose(it) }

        // This is the first fetch of the unread count. The callback is given this fragment so it
        // can deliver the result.
        requireContext().let { context ->
            Freshchat.getInstance(context).getUnreadCountAsync(UnreadCountCallback(this))
        }
        // Refresh the unread count whenever Freshchat reports a change, until the view goes away.
        val unreadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The context parameter is nullable, and when it is null the refresh is skipped.
                context?.let { context ->
                    Freshchat.getInstance(context).getUnreadCountAsync(UnreadCountCallback(this@SupportFragment))
                }
            }
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(unreadReceiver, IntentFilter("com.freshchat.consumer.sdk.MessageCountChanged"))
        // The receiver is removed together with the other subscriptions. Because this calls
        // requireContext() at disposal, disposal has to happen while the fragment is still
        // attached.
        autoDispose(Disposables.fromAction { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(unreadReceiver) })

    }

    override fun initViews() {
        // When there is no context, the title is set to null, which leaves the label empty.
        requireView().findViewById<AppCompatTextView>(R.id.lblTitle).text = context?.getString(R.string.support)
    }

    /**
     * Reads username and phone from the default shared preferences, falling back to empty strings,
     * and sets them on the Freshchat user with the +852 country code. The user is then saved back,
     * so it has to run before any Freshchat screen opens.
     */
    fun refreshFreshchatUser() {
        val freshchatUser = Freshchat.getInstance(requireContext()).user
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        freshchatUser.setFirstName(sharedPreferences.getString("username", ""))
        freshchatUser.setPhone("+852", sharedPreferences.getString("phone", ""))
        Freshchat.getInstance(requireContext()).setUser(freshchatUser)
    }
}

/*
 * Base for fragments hosted by MainActivity: subclasses give a layout id, and after the view is
 * created initViews then initData run in order. Subscriptions added via autoDispose are cleared in
 * onDestroyView before onCleanup. resumeRelay emits on every onResume, and the navigation and
 * loading helpers all reach the host through mainActivity.
 */
package app.base.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.teldavex.vanclientv1.R
import com.teldavex.vanclientv1.activity.MainActivity
import com.teldavex.vanclientv1.api.MapService
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    val resumeRelay = PublishRelay.create<Unit>()

    val disposables : CompositeDisposable by lazy { CompositeDisposable() }

    fun autoDispose(disposable: Disposable): Boolean {
        return disposables.add(disposable)

    }

    @JvmName("autoDisposeThis")
    fun Disposable.autoDispose() = autoDispose(this)

    abstract fun initViews()
    abstract fun initData()
    abstract fun getLayoutId(): Int
    open fun onCleanup() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        MapService.log("onViewCreated: ${javaClass.simpleName}")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MapService.log("onAttach: ${javaClass.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        MapService.log("onResume: ${javaClass.simpleName}")
        // A PublishRelay replays nothing, so only subscribers present at this moment see the
        // resume.
        resumeRelay.accept(Unit)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        MapService.log("onDestroyView: ${javaClass.simpleName}")
        onCleanup()
    }

    /**
     * Uses the attached context's density, e.g. 8.dp() at density 2.75 gives 22; requireContext
     * throws when the fragment is detached.
     */
    fun Int.dp(): Int = (this * requireContext().resources.displayMetrics.density).toInt()

    val mainActivity : MainActivity
        get() {
            // Throws ClassCastException if the host is another activity, or IllegalStateException
            // when the fragment is not attached.
            return requireActivity() as MainActivity
    }

    fun showRootFragment() {
         mainActivity.fragNavController.clearStack()
    }

    fun popFragment() {
        mainActivity.fragNavController.popFragment()
    }

    fun pushFragment(fragment: Fragment) {
        mainActivity.fragNavController.pushFragment(fragment)
    }

    fun setLoading(isLoading: Boolean) {
        // Looks the container up in the activity's layout on every call and switches it between
        // visible and gone.
        val loadingContainer = mainActivity.findViewById<RelativeLayout>(R.id.loadingContainer)
        loadingContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
    }


}

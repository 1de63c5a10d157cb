/*
 * Base for dialog fragments: subclasses give a layout id, and once the view exists initViews then
 * initData run in that order. Subscriptions added via autoDispose are cleared in onDestroyView
 * before the onCleanup hook runs. Each onResume emits on resumeRelay and also resizes the window.
 */
package app.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.widget.dpToPx
import com.teldavex.vanclientv1.api.MapService
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialogFragment : DialogFragment() {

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

    /**
     * Tags the dialog with its simple class name; commitAllowingStateLoss lets this succeed after
     * state was saved, where commit would throw.
     */
    fun show(fm: FragmentManager) {
        val ft = fm.beginTransaction()
        ft.add(this, javaClass.simpleName)
        ft.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        MapService.log("onViewCreated: ${javaClass}")
    }

    override fun onResume() {
        super.onResume()
        MapService.log("onResume: ${javaClass}")
        resumeRelay.accept(Unit)
        // Width is the screen width minus 20dp, e.g. a 1080px screen at density 3 gives 1020px,
        // and the height wraps content; this is redone on each resume.
        dialog?.window?.setLayout(resources.displayMetrics.widthPixels - 20.dpToPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        MapService.log("onDestroyView: ${javaClass}")
        onCleanup()
    }
}

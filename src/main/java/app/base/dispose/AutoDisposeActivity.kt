/*
 * Gives activities a lazily created CompositeDisposable that subscriptions join through either
 * autoDispose form. Both recreate and onDestroy clear it before calling super, which disposes
 * every held subscription while the container stays usable for later additions.
 */
package app.base.dispose

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class AutoDisposeActivity : LocaleAwareCompatActivity() {
    val disposables : CompositeDisposable by lazy { CompositeDisposable() }

    override fun recreate() {
        disposables.clear()
        super.recreate()
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun autoDispose(disposable: Disposable): Boolean {
        return disposables.add(disposable)

    }

    @JvmName("autoDisposeThis")
    fun Disposable.autoDispose() = autoDispose(this)

}

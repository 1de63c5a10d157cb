// Replaces RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: it checks the
// permissions and, when one is not granted, requests them through the fragment and emits the
// result. Only the members the app calls are here.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val fragment: Fragment) {

    /**
     * Each upstream item becomes true when every permission is granted (asking first when needed),
     * false otherwise.
     */
    fun <T> ensure(vararg permissions: String): ObservableTransformer<T, Boolean> =
        ObservableTransformer { upstream -> upstream.flatMap { request(permissions) } }

    private fun request(permissions: Array<out String>): Observable<Boolean> {
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) return Observable.just(true)
        val manager = fragment.childFragmentManager
        val asker = manager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        return asker.request(permissions)
    }

    /**
     * A fragment without a view, added to the caller's child fragments, that asks the system and
     * hands back the answer.
     */
    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Boolean>()
        private var asking = false
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answer ->
            asking = false
            results.onNext(answer.isNotEmpty() && answer.values.all { it })
        }

        fun request(permissions: Array<out String>): Observable<Boolean> =
            results.take(1).doOnSubscribe {
                // A request still open is answered for every waiting caller.
                if (!asking) {
                    asking = true
                    launcher.launch(arrayOf(*permissions))
                }
            }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/*
 * Base for view models: the first read of inputRelay creates it and passes it once to observe,
 * where subclasses wire inputs to outputs. Subscriptions registered via autoClear live until
 * onCleared disposes the container. loadingState starts at false and replays its latest value to
 * each new subscriber.
 */
package app.base.viewmodel

import androidx.lifecycle.ViewModel
import com.teldavex.vanclientv1.api.HttpCallFailureException
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.NoNetworkException
import com.teldavex.vanclientv1.api.ServerUnreachableException
import com.teldavex.vanclientv1.base.viewModel.ViewModelType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.koin.core.KoinComponent

abstract class BaseViewModel<Input, Output> : ViewModel(), ViewModelType<Input, Output>, KoinComponent {
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    val inputRelay: PublishRelay<Input> by lazy {
        PublishRelay.create<Input>()
            .also { relay -> observe(relay) }
    }

    val loadingState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    override fun onCleared() {
        // dispose, unlike clear, leaves the container dead: anything passed to autoClear
        // afterwards is disposed at once and false is returned.
        disposables.dispose()
        MapService.log(toString().split(".").firstOrNull().orEmpty() + " onCleared")

    }

    fun autoClear(disposable: Disposable): Boolean {
        return disposables.add(disposable)

    }

    @JvmName("autoClearThis")
    fun Disposable.autoClear() = autoClear(this)

    fun handleError(error: Throwable) {
        // Every branch, else included, passes the error to MapService.logError.
        when (error) {
            is NoNetworkException -> MapService.logError(error)
            is ServerUnreachableException ->  MapService.logError(error)
            is HttpCallFailureException -> MapService.logError(error)
            else -> MapService.logError(error)
        }
    }
}

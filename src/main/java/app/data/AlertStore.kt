/*
 * Keeps a list of pending alert messages and emits one on showAlert when it is dismissed. observe
 * folds each action into the list with scan and pushes every resulting list, starting with the
 * empty seed, into the messages relay. output exposes only the alerts relay.
 */
package app.data

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import app.base.viewmodel.BaseViewModel
import io.reactivex.Observable

class AlertStore(context: Context) : BaseViewModel<AlertStore.AlertAction, AlertStore.AlertOutput>() {
    sealed class AlertAction {
        data class Alert(val message: String) : AlertAction()
        object Dismiss : AlertAction()
    }

    class AlertOutput(val showAlert: Observable<String>)

    override val output: AlertOutput by lazy { AlertOutput(alerts) }

    private val messages = BehaviorRelay.createDefault(emptyList<String>())
    private val alerts = PublishRelay.create<String>()

    override fun observe(input: PublishRelay<AlertAction>) {
        autoClear(input
                .scan(emptyList<String>(), { list, action ->
                    when (action) {
                        is AlertAction.Alert -> list.plus(action.message)
                        is AlertAction.Dismiss -> when {
                            // Dismiss with nothing pending emits nothing and keeps the empty list.
                            list.isEmpty() -> list
                            else -> {
                                // The newest message is emitted, then every entry equal to it is
                                // dropped, so [a, b, a] becomes [b].
                                alerts.accept(list.last())
                                list.filter { it != list.last() }
                            }
                        }
                    }
                })
                .onExceptionResumeNext(Observable.empty())
                .subscribe(messages))
    }
}

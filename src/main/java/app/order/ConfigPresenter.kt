/*
 * Fetches the remote config on request and exposes it as typed streams. A Fetch input calls the
 * service on the io scheduler, and each result is stored in the config relay and forwarded to the
 * shared ConfigViewModel. The lazily built output derives the app, backend and three
 * update-decision streams from that relay, while SkipUpdate inputs feed the no-update stream.
 */
package app.order

import app.base.viewmodel.BaseViewModel
import app.data.ConfigViewModel
import com.teldavex.vanclientv1.api.ConfigService
import com.teldavex.vanclientv1.api.asApiCall
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.BackendConfig
import com.teldavex.vanclientv1.model.ClientConfig
import com.teldavex.vanclientv1.model.ConfigModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import unnamed.VersionCheckPredicate

class ConfigPresenter(private val service: ConfigService, private val configManager: ConfigViewModel)
    : BaseViewModel<ConfigPresenter.Input, ConfigPresenter.Output>(){


    sealed class Input{

        object Fetch: Input()
        object SkipUpdate: Input()

    }


    class Output(

        val app: Observable<ClientConfig>,
        val backend: Observable<BackendConfig>,
        val forceUpdate: Observable<ConfigModel>,
        val recommendUpdate: Observable<ConfigModel>,
        val noUpdate: Observable<ConfigModel>

    )

    /**
     * Holds the latest fetched config and replays it to each new subscriber of the output streams.
     */
    private val config = BehaviorRelay.create<ConfigModel>()
    /**
     * Carries skip requests but keeps no value, so only subscribers present at that moment receive
     * a skip.
     */
    private val skipUpdate = PublishRelay.create<Unit>()

    override fun observe(input: PublishRelay<Input>) {

        /**
         * A failed call goes to handleError, and under Rx rules that error also ends this
         * subscription.
         */
        input.mapNotNull { it as? Input.Fetch }
            .observeOn(Schedulers.io())
            .flatMapSingle {
                service.getConfig()
                    .asApiCall()
            }
            .subscribe({
                // The config is stored before the config manager is told, so output subscribers
                // see it first.
                config.accept(it)
                configManager.inputRelay.accept(
                    ConfigViewModel.ConfigInput.UpdateConfig(it)
                )
            }, ::handleError)
            .addTo(disposables)

        input.mapNotNull { it as? Input.SkipUpdate }
            .observeOn(Schedulers.io())
            .map { Unit }
            .subscribe(skipUpdate)
            .addTo(disposables)

    }

    override val output: Output by lazy {

        val app = config.map { it.app.client }
        val backend = config.map { it.backend }
        // All three streams filter the same relay with VersionCheckPredicate rules, and a config
        // reaches each stream whose predicate accepts it.
        val forceUpdate = config.filter(VersionCheckPredicate.forceUpdate)
        val recommendUpdate = config.filter(VersionCheckPredicate.recommendUpdate)
        // Emits for configs that need no update, or after a skip. combineLatest holds a skip made
        // before any config arrives and emits once a config arrives. It also re-emits each newer
        // config after a skip.
        val noUpdate = Observable.merge(
            config.filter(VersionCheckPredicate.noUpdate),
            Observables.combineLatest(skipUpdate, config)
                .map{ it.second }
        )

        Output(
            app, backend,forceUpdate, recommendUpdate, noUpdate)

    }


}

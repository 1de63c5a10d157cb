/*
 * Turns incoming config inputs into one replayed config stream and exposes three URL streams
 * derived from it. observe() feeds configRelay from the input relay, and output maps every config
 * through ConfigUrlMapper with a distinct index. The output is built lazily on first access.
 * Because it reads from configRelay, the URL streams all reflect the same latest config.
 */
package app.data

import android.content.Context
import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.model.ConfigModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import unnamed.ConfigUrlMapper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ConfigViewModel(val context: Context) : BaseViewModel<ConfigViewModel.ConfigInput, ConfigViewModel.ConfigOutput>() {

    /**
     * Replays the most recent config to each new subscriber and emits nothing until the first
     * UpdateConfig arrives.
     */
    private val configRelay = BehaviorRelay.create<ConfigModel>()

    override val output: ConfigOutput by lazy {
        // Indices 0, 1 and 2 feed newsFeedUrl, surchargeUrl and tncUrl, in constructor order.
        ConfigOutput(configRelay.map(ConfigUrlMapper(0, this)),
                configRelay.map(ConfigUrlMapper(1, this)),
                configRelay.map(ConfigUrlMapper(2, this)))
    }

    override fun observe(input: PublishRelay<ConfigInput>) {
        // Only UpdateConfig inputs get through, and they are handled on the io scheduler.
        autoClear(input.mapNotNull(UpdateConfigCast).observeOn(Schedulers.io()).map(ConfigExtractor).subscribe(configRelay))
    }

    sealed class ConfigInput {
        data class UpdateConfig(val config: ConfigModel) : ConfigInput()
    }

    class ConfigOutput(val newsFeedUrl: Observable<String>, val surchargeUrl: Observable<String>, val tncUrl: Observable<String>)
}

/*
 * Groups the app's Koin definitions into four enum constants, each a function that fills the
 * Module it is given. REPOSITORIES declares the OkHttpClient, the MoshiFactory product and four
 * Retrofit instances told apart by name. NETWORK declares the API services, SERVICES the app-wide
 * stores, and VIEW_MODELS the presenters and view models. Each definition pulls its dependencies
 * through get() when it is first built, so a group only resolves once the modules it depends on
 * are loaded with it.
 */
package app.di

import app.data.AlertStore
import app.data.AppSettings
import app.data.AuthManager
import app.data.ConfigViewModel
import app.data.RevisionCache
import app.order.BookingPresenter
import app.order.BookingViewModel
import app.order.CancelOrderEditor
import app.order.ConfigPresenter
import app.order.ContactPresenter
import app.order.CounterViewModel
import app.order.FeedbackViewModel
import app.order.OrderDetailViewModel
import app.order.OrderListPresenter
import app.order.OrderViewModel
import app.order.RouteEditorViewModel
import com.teldavex.vanclientv1.api.AuthService
import com.teldavex.vanclientv1.api.CacheService
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.ConfigService
import com.teldavex.vanclientv1.api.DeviceService
import com.teldavex.vanclientv1.api.FeedbackService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.TrafficService
import okhttp3.OkHttpClient
import unnamed.RetrofitFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * Each constant is invoked as a Module's declaration block; `it` in every lambda is the
 * DefinitionParameters passed at request time.
 */
enum class ModuleDeclaration : (Module) -> Unit {
    REPOSITORIES {
        override fun invoke(module: Module): Unit = module.run {
            //REMOTE
            single<OkHttpClient>(createdAtStart = false, override = false) { HttpClientFactory(this, it) }
            single { MoshiFactory(this, it) }

            // All four share the Retrofit type, so a consumer must ask for one with the same named
            // qualifier to get it.
            single<Retrofit>(named("v2Client"), createdAtStart = false) { RetrofitFactory.modeZero(this, it) }
            single<Retrofit>(named("evoClient"), createdAtStart = false) { RetrofitFactory.modeOne(this, it) }
            single<Retrofit>(named("configClient"), createdAtStart = false) { RetrofitFactory.modeTwo(this, it) }
            single<Retrofit>(named("govClient"), createdAtStart = false) { RetrofitFactory.modeThree(this, it) }
        }
    },

    SERVICES {
        override fun invoke(module: Module): Unit = module.run {
            //SERVICES
            single { AuthManagerFactory(this, it) }
            single { AppSettingsFactory(this, it) }
            single { RevisionCacheFactory(this, it) }
            // single gives every requester the same instance; get() is resolved by the
            // constructor's parameter type.
            single { ConfigViewModel(get()) }
            single { AlertStore(get()) }
        }
    },

    /**
     * Service factories receive the scope, so they can look up the named Retrofit instances
     * declared in REPOSITORIES.
     */
    NETWORK {
        override fun invoke(module: Module): Unit = module.run {
            //CONFIG
            single<ConfigService> { ConfigServiceFactory(this, it) }
            single<CacheService> { CacheServiceFactory(this, it) }

            single<AuthService> { AuthServiceFactory(this, it) }
            single<DeviceService> { DeviceServiceFactory(this, it) }

            //CLIENT
            single<ClientService> { ClientServiceFactory(this, it) }
            single<TrafficService> { TrafficServiceFactory(this, it) }

            single<MapService> { MapServiceFactory(this, it) }
            single<FeedbackService> { FeedbackServiceFactory(this, it) }
        }
    },

    VIEW_MODELS {
        override fun invoke(module: Module): Unit = module.run {
            // Presenters are singles, so every screen that injects one sees the same state.
            single { BookingPresenter(get(), get(), get()) }
            single { ConfigPresenter(get(), get()) }
            single { ContactPresenter(get()) }

            // factory builds a new view model on each request; nothing is shared between screens.
            factory { BookingViewModel(get(), get(), get()) }
            factory { CancelOrderEditor(get()) }
            factory { CounterViewModel(get()) }
            // ContactViewModelFactory already has the definition signature, so it is passed directly.
            factory(definition = ContactViewModelFactory)
            factory { FeedbackViewModel(get(), get()) }
            // A single: the history tab, its pages, the order detail and the create tab share one list.
            single { OrderListPresenter(get()) }
            factory { OrderViewModel(get()) }
            factory { OrderDetailViewModel(get()) }
            factory { RouteEditorViewModel(get()) }
        }
    };
}

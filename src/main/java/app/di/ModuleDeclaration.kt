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
import app.order.OrderViewModel2
import com.teldavex.vanclientv1.api.AuthService
import com.teldavex.vanclientv1.api.CacheService
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.ConfigService
import com.teldavex.vanclientv1.api.DeviceService
import com.teldavex.vanclientv1.api.FeedbackService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.TrafficService
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * Each entry is a module body. module(moduleDeclaration = ...) runs it on the new Module.
 */
enum class ModuleDeclaration : (Module) -> Unit {
    REPOSITORIES {
        override fun invoke(module: Module): Unit = module.run {
            //REMOTE
            single<OkHttpClient>(createdAtStart = false, override = false) { OkHttpClientFactory(get()) }
            single<b.j.a.x> { HttpBuilderFactory(get()) }

            // Every Retrofit here is qualified, so services must ask with the matching name. A
            // plain get<Retrofit>() finds none of these.
            single<Retrofit>(named("v2Client"), createdAtStart = false) { RetrofitFactory.v2Client(get(), get()) }
            single<Retrofit>(named("evoClient"), createdAtStart = false) { RetrofitFactory.evoClient(get(), get()) }
            single<Retrofit>(named("configClient"), createdAtStart = false) { RetrofitFactory.configClient(get(), get()) }
            single<Retrofit>(named("govClient"), createdAtStart = false) { RetrofitFactory.govClient(get(), get()) }
        }
    },

    SERVICES {
        override fun invoke(module: Module): Unit = module.run {
            //SERVICES
            single { AuthManager(get(), get(), get()) }
            single { AppSettings(get()) }
            single { RevisionCache(get()) }
            single { ConfigViewModel(get()) }
            single { AlertStore(get()) }
        }
    },

    NETWORK {
        override fun invoke(module: Module): Unit = module.run {
            //CONFIG
            single<ConfigService> { ConfigServiceFactory(get(named("configClient")), get()) }
            single<CacheService> { CacheServiceFactory(get()) }

            single<AuthService> { AuthServiceFactory(get(named("govClient"))) }
            single<DeviceService> { DeviceServiceFactory(get(named("evoClient"))) }

            //CLIENT
            single<ClientService> { ClientApiFactory(get(named("v2Client"))) }
            single<TrafficService> { TrafficServiceFactory(get(named("evoClient"))) }

            single<MapService> { MapServiceFactory(get()) }
            single<FeedbackService> { FeedbackServiceFactory(get(named("govClient"))) }
        }
    },

    VIEW_MODELS {
        override fun invoke(module: Module): Unit = module.run {
            // Singles keep one instance for the app's life, so state is shared across screens.
            single { BookingPresenter(get()) }
            single { ConfigPresenter(get()) }
            single { ContactPresenter(get()) }

            // Factories build a fresh instance on every get().
            factory { BookingViewModel(get()) }
            factory { CancelOrderEditor(get()) }
            factory { CounterViewModel(get()) }
            // ProviderFactory already has the definition signature, so it is passed directly.
            factory(definition = ProviderFactory)
            factory { FeedbackViewModel(get()) }
            factory { OrderListPresenter(get()) }
            factory { OrderViewModel(get()) }
            factory { OrderViewModel2(get()) }
            factory { OrderDetailViewModel(get()) }
        }
    };
}

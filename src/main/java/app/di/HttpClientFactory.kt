/*
 * Builds an OkHttpClient whose TLS uses an SSLContext initialised with SystemTrustManager, and
 * whose requests pass through AuthInterceptor before the BASIC-level logging interceptor.
 */
package app.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import kotlin.jvm.functions.Function2

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientFactory :
        Function2<Scope, DefinitionParameters, OkHttpClient> {
    override fun invoke(
            scope: Scope,
            parameters: DefinitionParameters
    ): OkHttpClient {
        val trustManagers: Array<TrustManager> = arrayOf(SystemTrustManager())

        val sslContext = SSLContext.getInstance("SSL")
            .apply { init(null, trustManagers, SecureRandom()) }
        // The same trust manager that initialised the context is passed alongside its socket
        // factory, since OkHttp takes both as a pair.
        return OkHttpClient.Builder().sslSocketFactory(
            sslContext.socketFactory,
            trustManagers[0] as X509TrustManager
        )
            .addInterceptor(AuthInterceptor(scope.get(), scope.get()))
            .addInterceptor(
                HttpLoggingInterceptor()
                    .apply { level = HttpLoggingInterceptor.Level.BASIC }).build()
    }

}

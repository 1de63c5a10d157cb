/*
 * X509TrustManager that forwards client and server checks, and the list of accepted issuers, to
 * the first X509 manager produced by the default TrustManagerFactory. HttpClientFactory installs
 * it on the OkHttpClient.
 */
package app.di

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Checks certificates against the platform's default trust store
class SystemTrustManager : X509TrustManager {
    /**
     * init with a null KeyStore loads the platform default certificates. The manager is built at
     * construction, and first() throws if no X509 manager is returned.
     */
    private val platformTrustManager: X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers
        .filterIsInstance<X509TrustManager>()
        .first()

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        platformTrustManager.checkClientTrusted(chain, authType)
    }
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        platformTrustManager.checkServerTrusted(chain, authType)
    }
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return platformTrustManager.acceptedIssuers
    }
}

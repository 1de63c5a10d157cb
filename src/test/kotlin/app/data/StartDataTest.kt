/*
 * Drives the start-up data objects from the app's Koin graph by pushing inputs into their relays
 * and subscribing test observers to their outputs before each input. Results are checked against
 * the requests the backend recorded. Tests that need a session call login() first, because it runs
 * the anonymous flow and returns the AppSettings that later hold the session id and token. Since
 * the chains finish asynchronously, each assertion first waits for the count or value it depends
 * on.
 */
package app.data

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import app.order.ConfigPresenter
import com.teldavex.vanclientv1.StandInTest
import com.teldavex.vanclientv1.api.ClientService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import retrofit2.HttpException

/**
 * The data jobs of the start path, through the objects App's Koin graph builds.
 */
class StartDataTest : StandInTest() {
    /**
     * Looks objects up in the global Koin context the app started, with the type taken from the
     * call site.
     */
    private inline fun <reified T : Any> get(): T = KoinContextHandler.get().get()

    /**
     * This is a suffix match on the path, so "auth" counts only paths ending in auth and never
     * those ending in authrefresh.
     */
    private fun count(path: String) = backend.requests.count { it.path.endsWith(path) }

    private fun login(): AppSettings {
        // The observer subscribes before the input is sent, so the single success value cannot be
        // missed.
        val session = get<AuthManager>().output.sessionSuccess.test()
        get<AuthManager>().inputRelay.accept(AuthManager.Input.AnonymousInput)
        waitFor { session.valueCount() == 1 }
        return get()
    }

    @Test
    fun configFetchSignalsReady() {
        val presenter = get<ConfigPresenter>()
        val ready = presenter.output.noUpdate.test()
        val force = presenter.output.forceUpdate.test()
        presenter.inputRelay.accept(ConfigPresenter.Input.Fetch)
        waitFor { ready.valueCount() == 1 }
        // With the backend's default versions, the fetch signals ready and no forced update.
        assertEquals(0, force.valueCount())
    }

    @Test
    fun configAboveTheAppAsksForUpdateAndSkipGoesOn() {
        // A recommended version of 200 is taken as newer than the running app, so the fetch
        // recommends an update instead of signalling ready.
        backend.androidRecommendVersion = 200
        val presenter = get<ConfigPresenter>()
        val ready = presenter.output.noUpdate.test()
        val recommend = presenter.output.recommendUpdate.test()
        val force = presenter.output.forceUpdate.test()
        presenter.inputRelay.accept(ConfigPresenter.Input.Fetch)
        waitFor { recommend.valueCount() == 1 }
        assertEquals(0, ready.valueCount() + force.valueCount())
        // Skipping the recommendation releases the ready signal that was held back.
        presenter.inputRelay.accept(ConfigPresenter.Input.SkipUpdate)
        waitFor { ready.valueCount() == 1 }

        // Raising the minimum to 200 as well turns the next fetch into a forced update.
        backend.androidMinVersion = 200
        presenter.inputRelay.accept(ConfigPresenter.Input.Fetch)
        waitFor { force.valueCount() == 1 }
    }

    @Test
    fun authManagerEnrolsLogsInRegistersAndOpensASession() {
        val settings = login()
        // The whole guest login takes exactly these five calls, in this order.
        assertEquals(listOf("time", "anonymousenrollment", "auth", "mobiledevice", "clientsession"),
            backend.requests.map { it.path.substringAfterLast('/') })
        // The one session the backend opened is the id stored in the settings, and the session
        // call already carries the new token.
        assertEquals(backend.sessions.keys.single(), settings.sessionId)
        assertEquals("Bearer ${settings.token}", backend.requests.last().authorization)

        // the stored enrolment is reused by the next guest login
        get<AuthManager>().inputRelay.accept(AuthManager.Input.AnonymousInput)
        waitFor { count("auth") == 2 }
        assertEquals(1, count("anonymousenrollment"))
        assertEquals(1, backend.enrolments.size)
    }

    @Test
    fun revisionCacheFetchesOnlyTheChangedLists() {
        login()
        val cache = get<RevisionCache>()
        // a failed revision request leaves the next fetch working
        backend.failNext("datarevision")
        cache.inputRelay.accept(RevisionCache.Input.Fetch)
        waitFor { count("datarevision") == 1 }
        settle(300)
        cache.inputRelay.accept(RevisionCache.Input.Fetch)
        // The first successful fetch fills both relays and asks for vehicle information exactly
        // once.
        waitFor { cache.districtsRelay.value!!.isNotEmpty() && cache.servicesRelay.value!!.isNotEmpty() && count("vehicleinformation") == 1 }
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // The service list is also written to the default preferences under ServiceList.
        assertNotNull(prefs.getString("ServiceList", null))

        // Only ServiceList gets a new revision, so the next Fetch downloads that list again and
        // leaves the others alone.
        backend.bumpRevision("ServiceList")
        cache.inputRelay.accept(RevisionCache.Input.Fetch)
        waitFor { count("servicelist") == 2 }
        // Three revision requests in total: the failed one, the first full fetch and this one.
        waitFor { count("datarevision") == 3 }
        // The wait runs past the last responses, so any extra list download would show up in the
        // counts below.
        Thread.sleep(300)
        listOf("districtlist", "roadlist", "enumtranslate", "vehicleinformation").forEach { assertEquals(it, 1, count(it)) }
    }

    @Test
    fun interceptorSendsSessionAndTokenAndRefreshesAnExpiredToken() {
        val settings = login()
        val client = get<ClientService>()
        client.vehicleType().blockingGet()
        val sent = backend.requests.last()
        assertEquals(settings.sessionId.toString(), sent.query["ClientSessionId"])
        assertEquals("Bearer ${settings.token}", sent.authorization)

        val token = settings.token
        // Once the tokens expire, the same call still succeeds. It does so after a single
        // authrefresh, and the new token is stored in the same settings object.
        backend.expireTokens()
        assertTrue(client.vehicleType().blockingGet().isNotEmpty())
        assertEquals(1, count("authrefresh"))
        assertNotEquals(token, settings.token)
    }

    @Test
    fun interceptorPassesTheServerErrorMessageToTheAlerts() {
        login()
        val alerts = get<AlertStore>().output.showAlert.test()
        // A status of 530 with a message makes the call fail with HttpException, while the message
        // text reaches the alert output.
        backend.failNext("clientvehicletype", 530, "Service suspended")
        assertTrue(runCatching { get<ClientService>().vehicleType().blockingGet() }.exceptionOrNull() is HttpException)
        alerts.assertValue("Service suspended")
    }
}

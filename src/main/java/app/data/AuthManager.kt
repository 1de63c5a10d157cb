/*
 * Runs the app's sign-in flow as reactive streams. An explicit login or an anonymous guest login
 * produces an auth response, which is published on authRelay and copied into AppSettings. The
 * first auth response then triggers a device-id lookup, the device id triggers a session request,
 * and the session id is stored and exposed as output. A push token is sent once, paired with the
 * first device id. State is shared through BehaviorRelays, so late subscribers get the latest
 * value, and nothing runs until observe has been called.
 */
package app.data

import android.content.Context
import android.preference.PreferenceManager
import com.teldavex.vanclientv1.BuildConfig
import app.base.viewmodel.BaseViewModel
import com.teldavex.vanclientv1.api.AuthService
import com.teldavex.vanclientv1.api.ClientService
import com.teldavex.vanclientv1.api.DeviceService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.filterNull
import com.teldavex.vanclientv1.api.handleNetworkErrors
import com.teldavex.vanclientv1.model.AnonymousRequest
import com.teldavex.vanclientv1.model.AnonymousResponse
import com.teldavex.vanclientv1.model.AuthRequest
import com.teldavex.vanclientv1.model.AuthResponse
import com.teldavex.vanclientv1.model.DeviceType
import com.teldavex.vanclientv1.model.GetDeviceRequest
import com.teldavex.vanclientv1.model.SessionRequest
import com.teldavex.vanclientv1.model.UpdateDeviceRequest
import com.teldavex.vanclientv1.model.UserRole
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Extends BaseViewModel, so Input events arrive through observe and results leave through output;
 * every subscription is handed to autoClear from the base class.
 */
class AuthManager(private val authService: AuthService, private val deviceService: DeviceService, private val clientService: ClientService, private val context: Context, private val store: AppSettings, private val moshi: Moshi) :
        BaseViewModel<AuthManager.Input, AuthManager.Output>() {

    /**
     * Lazy because it reads relays declared below; an eager initializer would run before they are
     * assigned and capture null. loginSuccess and logoutSuccess are both backed by authRelay, so
     * each auth response emits on both.
     */
    override val output : Output by lazy {
        Output(
                    loginSuccess = authRelay,
                    logoutSuccess = authRelay.map { Unit },
                    sessionSuccess = sessionRelay
                )
    }

    /**
     * Milliseconds waited after the first auth response before asking for the device id.
     */
    private val deviceIdDelay = 200L
    /**
     * Holds guest credentials, either read back from preferences or newly issued; each value fed
     * in starts a Guest auth further down.
     */
    private val anonymousRelay: BehaviorRelay<AnonymousResponse> = BehaviorRelay.create()
    private val authRelay: BehaviorRelay<AuthResponse> = BehaviorRelay.create()
    private val sessionRelay: BehaviorRelay<Int> = BehaviorRelay.create()
    /**
     * Fed only by the first login's device-id lookup; it drives both the session request and the
     * one-time push-token update.
     */
    private val deviceIdRelay: BehaviorRelay<Int> = BehaviorRelay.create()

    override fun observe(input: PublishRelay<Input>) {

        // Login events are signed and sent on the IO scheduler; flatMapSingle runs one request per
        // event and merges the results.
        val loginRequest = input.mapNotNull { it as? Input.Login }
                .observeOn(Schedulers.io())
                .map { AuthRequest.createSigned(it.role, it.username, it.password) }
                .flatMapSingle { authService.auth(it).handleNetworkErrors() }

        val refreshRequest = input.mapNotNull { it as? Input.Update }
                .observeOn(Schedulers.io())
                    .mapNotNull<Input.Update, AuthResponse> { null }

        // Both request streams feed authRelay; an error that reaches this subscribe ends the
        // chain, so later Login events are no longer handled.
        Observable.merge(loginRequest, refreshRequest)
                .filterNull()
                .subscribe(
                        { authRelay.accept(it) },
                        { handleError(it) })
                .autoClear()

        // Anonymous flow: fetch server time, then reuse cached guest credentials or request new
        // ones, then publish them to anonymousRelay.
        input.mapNotNull { it as? Input.AnonymousInput }
                .observeOn(Schedulers.io())
                .flatMapSingle {

                    // The time request happens before the cache check, so every AnonymousInput
                    // makes this call even when credentials are already cached.
                    authService.time().handleNetworkErrors()
                }
                .flatMapSingle {
                    // Reuse the stored anonymous credentials when present
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                        // A missing key yields the empty default, which skips parsing; JSON that
                        // Moshi parses to null also falls through to a fresh request.
                        val responseJson = prefs.getString("AnonymousResponse", "")
                    var storedResponse: AnonymousResponse? = null
                    if (responseJson?.isNotEmpty() == true) {
                        val jsonAdapter: JsonAdapter<AnonymousResponse> = moshi.adapter(AnonymousResponse::class.java)
                        val response = jsonAdapter.fromJson(responseJson)
                        if (response != null) {
                            storedResponse = response
                        }
                    }
                    if (storedResponse != null) {
                        Single.just(storedResponse)
                    } else {
                        // The server's UTC time is both signed and sent, so the signature and the
                        // request carry the same DateTime value.
                        val dateTime = it.utcTime
                        val appId = 1
                        val secretString = "YOUR_API_SECRET"
                        // These four values are signed and are also sent in AnonymousRequest,
                        // together with the key index and the resulting signature.
                        val params = listOf(
                                Pair("AppId", appId),
                                Pair("Client", BuildConfig.apiClient),
                                Pair("DateTime", dateTime),
                                Pair("Secret", secretString))
                        // toMap keeps the insertion order of the four pairs, since none of the
                        // keys repeat.
                        val signature = MapService.sign(params.toMap(), "YOUR_SIGNATURE_KEY")
                        authService
                                .anonymous(
                                        AnonymousRequest(
                                                dateTime = dateTime,
                                                appId = appId,
                                                client = BuildConfig.apiClient,
                                                secret = secretString,
                                                keyIndex = BuildConfig.apiKeyIndex,
                                                signature = signature))

                                .handleNetworkErrors()
                            .map {
                                // Caches newly issued credentials as JSON under the key read
                                // above, so the next AnonymousInput skips this request; apply
                                // writes asynchronously.
                                val jsonAdapter: JsonAdapter<AnonymousResponse> = moshi.adapter(AnonymousResponse::class.java)
                                val jsonString = jsonAdapter.toJson(it)
                                val prefsForWrite = PreferenceManager.getDefaultSharedPreferences(context)
                                val editor = prefsForWrite.edit()
                                editor.putString("AnonymousResponse", jsonString)
                                editor.apply()
                                it
                            }
                    }
                }
                .subscribe(
                        { anonymousRelay.accept(it) },
                        { handleError(it) })
                .autoClear()

        anonymousRelay
                .flatMapSingle {
                    // Each anonymous response, cached or new, is exchanged for a Guest token
                    // through the same signed auth used for Login.
                    val authRequest = AuthRequest.createSigned(UserRole.Guest, it.username, it.password)
                    return@flatMapSingle authService
                            .auth(authRequest)
                            .doAfterSuccess { response ->
                                val updatedResponse = it.copy(isActive = false)
                                // After a successful auth, the cached credentials are rewritten
                                // with isActive set to false.
                                val jsonAdapter: JsonAdapter<AnonymousResponse> = moshi.adapter(AnonymousResponse::class.java)
                                val jsonString = jsonAdapter.toJson(updatedResponse)
                                val prefsForWrite = PreferenceManager.getDefaultSharedPreferences(context)
                                val editor = prefsForWrite.edit()
                                editor.putString("AnonymousResponse", jsonString)
                                editor.apply()
                            }
                            .handleNetworkErrors()
                }
                .subscribe(
                        { authRelay.accept(it) },
                        { handleError(it) })
                .autoClear()

        // DEVICE ID
        val createDeviceId = output.loginSuccess
                .take(1)
                .delay(deviceIdDelay, TimeUnit.MILLISECONDS)
                .flatMapSingle { response ->
                    deviceService
                            .getDeviceId(GetDeviceRequest(DeviceType.ANDROID, context.packageName, getOrCreateDeviceId()))
                            .handleNetworkErrors()
                }.mapNotNull { response -> response.deviceId }


        // Because of take(1), only the first auth response in this ViewModel's life asks for a
        // device id; the request carries the installation UUID from getOrCreateDeviceId.
        createDeviceId
                .filterNull()
                .subscribe(
                        { deviceIdRelay.accept(it) },
                        { handleError(it) }
                )
                .autoClear()

        // PUSH TOKEN
        val tokenObservable = input.mapNotNull { it as? Input.PushToken }
                .observeOn(Schedulers.io())
                .map { it.token }

        // zip pairs the first device id with the first push token, whichever arrives later, and
        // take(1) sends the update once; later tokens are not sent by this chain.
        val updatePushToken = Observables
                .zip(deviceIdRelay.filterNull(), tokenObservable)
                .take(1)
                .flatMapSingle { (deviceId, token) ->
                    deviceService
                            .updatePushToken(UpdateDeviceRequest(deviceId, DeviceType.ANDROID, context.packageName, getOrCreateDeviceId(), token))
                            .handleNetworkErrors()
                }

        updatePushToken
                .filterNull()
                .subscribe({
                    // The result is not used
                },
                        { handleError(it) })
                .autoClear()

        // SESSION_ID
        deviceIdRelay
                .filterNull()
                .flatMapSingle {
                    // Each device id emitted yields one session request; since only one device id
                    // is produced above, this runs once.
                    clientService
                            .session(SessionRequest(it))
                            .handleNetworkErrors()
                }
                .map { it.sessionId }
                .subscribe(
                        { sessionRelay.accept(it) },
                        { handleError(it) })
                .autoClear()


        // Side-effect-only subscriptions keep AppSettings in step with the latest session id and
        // tokens.
        sessionRelay
                .doOnNext {
                    store.sessionId = it
                }
                .subscribe()
                .autoClear()

        // Overwrites both tokens on every auth response, guest or named.
        authRelay
                .doOnNext {
                    store.token = it.token
                    store.refreshToken = it.refreshToken
                }
                .subscribe()
                .autoClear()
    }

    /**
     * Returns the installation id kept in default shared preferences. The first call generates and
     * saves a random UUID, and later calls return the saved value.
     */
    private fun getOrCreateDeviceId() : String {

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val deviceId = prefs.getString("deviceId", null)

        return if (deviceId != null) {
            deviceId
        } else {
            val deviceId = java.util.UUID.randomUUID().toString()
            val prefsForWrite = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefsForWrite.edit()
            editor.putString("deviceId", deviceId)
            editor.apply()

            deviceId
        }
    }

    /**
     * Events accepted by observe; each subclass is picked out by a safe cast in its own stream.
     */
    sealed class Input {
        data class Login(val role: UserRole, val username: String, val password: String) : Input()
        object AnonymousInput : Input()
        data class Update(val result: Any) : Input()
        data class PushToken(val token: String) : Input()
    }

    /**
     * Streams exposed to callers; all three are fed from BehaviorRelays, so a new subscriber
     * receives the latest value.
     */
    class Output (
            val loginSuccess: Observable<AuthResponse>,
            val logoutSuccess: Observable<Unit>,
            val sessionSuccess: Observable<Int>
    )
}

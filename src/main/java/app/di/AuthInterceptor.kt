/*
 * OkHttp interceptor that stamps each outgoing request with the stored client session id and
 * bearer token. When the reply is a 401, or a 530 whose body mentions an expired token, it
 * refreshes the token through a separate Retrofit client, saves the new tokens into AppSettings
 * and replays the request. Any other 530 becomes an alert. Exceptions thrown while proceeding are
 * caught, announced through AlertStore and turned into a synthetic 500 response.
 */
package app.di

import app.data.AlertStore
import app.data.AppSettings
import com.teldavex.vanclientv1.api.AuthService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.model.ErrorModel
import com.teldavex.vanclientv1.model.RefreshAuthRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.RetrofitFactory

class AuthInterceptor(val store: AppSettings, val alertManager: AlertStore) : Interceptor {

    // Puts the client session id into the body (or the query for other methods) and adds the bearer token
    fun Request.applySession(sessionId: Int?, token: String?): Request {
        // PUT, POST, PATCH and DELETE get ClientSessionId merged into their JSON body, and a null
        // body is left alone. Other methods get it as a query parameter instead, e.g. GET /orders
        // with id 7 becomes /orders?ClientSessionId=7.
        return with(this.newBuilder()) {
            when (method) {
                "PUT" -> body?.let { this.put(addSessionToBody(it, sessionId)) }
                "POST" -> body?.let { this.post(addSessionToBody(it, sessionId)) }
                "PATCH" -> body?.let { this.patch(addSessionToBody(it, sessionId)) }
                "DELETE" -> body?.let { this.delete(addSessionToBody(it, sessionId)) }
                else -> sessionId?.let { this.url(this@applySession.url.newBuilder()
                    .addQueryParameter("ClientSessionId", it.toString()).build()) }
            }
            // addHeader appends rather than replaces, so the retry below starts again from the
            // untouched original request.
            token?.let { addHeader("Authorization", "Bearer $it") }
            build()
        }
    }

    /**
     * Reads the body text through a buffer and parses it as a JSON object, keeping the original
     * content type. For example, {"a":1} with id 7 becomes {"a":1,"ClientSessionId":7}.
     */
    fun addSessionToBody(body: RequestBody, sessionId: Int?): RequestBody {
        val buffer = Buffer()
        body.writeTo(buffer)
        val bodyText = buffer.readUtf8()
        var newBody = body
        try {
            val sessionJson = JSONObject(bodyText)
                .run { sessionId?.let { put("ClientSessionId", it) } ?: this}.toString()
            newBody = RequestBody.create(body.contentType(), sessionJson)
        } catch (e:JSONException) {
            // Not a JSON body: it is sent unchanged
        }
        return newBody
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        // Read once so the replay after a refresh sends the same session id as the first attempt.
        val sessionId = store.sessionId
        val request = originRequest.applySession(sessionId, store.token)
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        return try {
            val response = chain.proceed(request)
            if (response.code == 401 || response.code == 530) {
                val body = response.body?.string()

                // A 401 always attempts a refresh. A 530 does so only when its body contains
                // "Token expired", and any other 530 goes to the alert branch.
                if (response.code != 530 || body?.contains("Token expired") == true) {
                    MapService.log("Token need to Refresh")
                    //Renew token
                    response.close()
                    // This client has no AuthInterceptor, so the refresh call is neither rewritten
                    // nor intercepted again.
                    val refreshSession = Retrofit.Builder()
                        .baseUrl(RetrofitFactory.baseUrl("https://v2.backend.example/api/r2/"))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .addConverterFactory(MoshiConverterFactory.create(moshi))
                        .client(OkHttpClient.Builder().addInterceptor(
                            HttpLoggingInterceptor()
                                .apply { level = HttpLoggingInterceptor.Level.BASIC }).build())
                        .build()
                    // Runs synchronously on the interceptor's thread. A null body leaves the
                    // tokens unchanged, and the original response is then returned below.
                    val res =
                        refreshSession.create(AuthService::class.java).authRefresh(RefreshAuthRequest.create(store.refreshToken ?: ""))
                            .execute().body()
                    res?.let {
                        MapService.log("Token Refreshed")
                        store.token =  it.token
                        store.refreshToken = it.refreshToken
                        // Replays from originRequest, not request, so only the new Authorization
                        // header is sent. The replayed response is returned as is.
                        return@intercept chain.proceed(originRequest.applySession(sessionId, it.token))
                    }
                }
                else {
                    // The error message is posted as an Alert immediately followed by Dismiss.
                    moshi.adapter(ErrorModel::class.java).fromJson(body ?: "")?.let {
                        alertManager.inputRelay.accept(AlertStore.AlertAction.Alert(it.errorMessage ?: ""))
                        alertManager.inputRelay.accept(AlertStore.AlertAction.Dismiss)
                    }
                }
                // The body was read above, so the caller gets a fresh copy of it
                return@intercept response.newBuilder().body(ResponseBody.create(response.body?.contentType(), body ?: "")).build()
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            // The first three types are IOException subtypes, so they must precede the IOException
            // branch or their messages would never be chosen.
            val msg = when (e) {
                is SocketTimeoutException -> "Timeout - Please check your internet connection"
                is UnknownHostException -> "Unable to make a connection. Please check your internet"
                is ConnectionShutdownException -> "Connection shutdown. Please check your internet"
                is IOException -> "Server is unreachable, please try again later."
                is IllegalStateException -> {
                    "${e.message}"
                }
                else -> {
                    "${e.message}"
                }
            }
            // Failures on paths containing "clientorderfulfillment" raise no alert but still get
            // the synthetic response.
            if (!request.url.toUrl().path.contains("clientorderfulfillment")) {
                alertManager.inputRelay.accept(AlertStore.AlertAction.Alert(msg))
                alertManager.inputRelay.accept(AlertStore.AlertAction.Dismiss)
            }
            // Instead of an exception, the caller receives a 500 whose message is the text above
            // and whose body is the exception's string wrapped in braces.
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(500)
                .message(msg)
                .body(ResponseBody.create(null, "{$e}"))
                .build()
        }
    }
}

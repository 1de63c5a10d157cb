package com.teldavex.vanclientv1.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.locale.LocaleUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.model.Language
import com.teldavex.vanclientv1.model.PlaceAutoCompleteResponse
import com.teldavex.vanclientv1.model.PlaceDetailResponse
import com.teldavex.vanclientv1.model.PlaceGeocodeResponse
import com.teldavex.vanclientv1.model.TranslateEnum
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.ErrorMapper

/**
 * Place search on the evo host (autocomplete, reverse geocoding and place details). The companion
 * holds the app's shared helpers.
 */
interface MapService {

    @GET("place/autocomplete/json")
    fun query(@Query("input") input: String, @Query("language") language: String, @Query("components") components: String): Single<PlaceAutoCompleteResponse>

    @GET("geocode/json")
    fun location(@Query("latlng") latlng: String, @Query("language") language: String): Single<PlaceGeocodeResponse>

    @GET("place/details/json")
    fun place(@Query("place_id") placeId: String, @Query("language") language: String): Single<PlaceDetailResponse>

    companion object {
        private const val TAG = "VanClient"

        /**
         * The language tag App read at start.
         */
        var languageTag: String? = null
            private set

        fun setLanguage(language: String) {
            languageTag = language
        }

        fun log(message: String) {
            Log.d(TAG, message)
        }

        fun logError(error: Throwable) {
            Log.e(TAG, error.message, error)
        }

        fun <T> asObservable(relay: BehaviorRelay<T>): Observable<T> = relay.hide()

        /**
         * The first answer of a dialog.
         */
        fun firstResult(result: Observable<Boolean>): Observable<Boolean> = result.take(1)

        fun navigateToPlayStore(activity: Activity) {
            val uri = Uri.parse("market://details?id=${activity.packageName}")
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")))
            }
        }

        fun <T : Any> wrap(value: T): Observable<T> = Observable.just(value)

        fun <T, R : Any> Observable<T>.mapNotNull(transform: (T) -> R?): Observable<R> =
            flatMap { value -> transform(value)?.let { Observable.just(it) } ?: Observable.empty() }

        fun <T> Single<T>.applySchedulers(): Single<T> =
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        fun <T> applySchedulers(source: Observable<T>): Observable<T> =
            source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

        /**
         * Booking times are shown and parsed in Hong Kong time (GMT+8).
         */
        private fun bookingFormat(pattern: String) =
            SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+8") }

        fun formatDateTime(date: Date): String = bookingFormat("yyyy-MM-dd h:mm a").format(date)

        fun formatTime(date: Date): String = bookingFormat("h:mm a").format(date)

        /**
         * Half an hour from now, in milliseconds.
         */
        fun next30Min(): Long = System.currentTimeMillis() + 30 * 60 * 1000L

        fun isLanguage(locale: Locale, context: Context) = LocaleUtils.getLocale(context).language == locale.language

        /**
         * The server's translation of an enum constant in the app's language, from the cached
         * enum list; the constant's own name when the list has none.
         */
        fun translate(value: TranslateEnum, context: Context): String {
            val constant = value as Enum<*>
            val language = if (isLanguage(LocaleUtils.chineseLocale, context)) Language.CHT else Language.ENG
            return value.cacheManager.translatesRelay.value
                ?.firstOrNull { it.type == constant.declaringClass.simpleName && it.name == constant.name && it.language == language }
                ?.value ?: constant.name
        }

        /**
         * HMAC-SHA256 over the pairs as "key=value" joined by '&', in hex.
         */
        fun sign(data: Map<String, Any>, secret: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
            val text = data.entries.joinToString("&") { "${it.key}=${it.value}" }
            return mac.doFinal(text.toByteArray()).joinToString("") { String.format("%02x", it) }
        }

        // history
        /**
         * The base set-up of a map that only shows an order: no toolbar to open the maps app.
         */
        fun initMap(map: com.google.android.gms.maps.GoogleMap) {
            map.uiSettings.isMapToolbarEnabled = false
        }

        /**
         * A marker at each stop that has a coordinate (titled with its address when [titled]);
         * returns the bounds builder holding them.
         */
        fun drawDistricts(
            map: com.google.android.gms.maps.GoogleMap,
            districts: List<com.teldavex.vanclientv1.model.OrderDistrict>,
            context: Context,
            titled: Boolean
        ): com.google.android.gms.maps.model.LatLngBounds.Builder {
            val builder = com.google.android.gms.maps.model.LatLngBounds.builder()
            districts.forEach { district ->
                val position = district.coordinate?.toLatLng() ?: return@forEach
                val marker = com.google.android.gms.maps.model.MarkerOptions().position(position)
                map.addMarker(if (titled) marker.title(district.address) else marker)
                builder.include(position)
            }
            return builder
        }

        /**
         * Moves the camera to the bounds once the map is laid out; nothing when no stop was
         * included.
         */
        fun focusMap(map: com.google.android.gms.maps.GoogleMap, builder: com.google.android.gms.maps.model.LatLngBounds.Builder) {
            val bounds = try { builder.build() } catch (e: IllegalStateException) { return }
            val padding = (48 * android.content.res.Resources.getSystem().displayMetrics.density).toInt()
            map.setOnMapLoadedCallback {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, padding))
            }
        }
    }
}

fun <T : Any> Observable<out T?>.filterNull(): Observable<T> = filter { it != null }.map { it!! }

@Suppress("UNCHECKED_CAST")
fun <T> Single<T>.handleNetworkErrors(): Single<T> =
    onErrorResumeNext(ErrorMapper.modeZero as Function<Throwable, SingleSource<T>>)

fun <T> Single<T>.asApiCall(): Single<T> = handleNetworkErrors().applySchedulers()

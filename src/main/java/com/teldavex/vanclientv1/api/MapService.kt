package com.teldavex.vanclientv1.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Location
import android.net.Uri
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.locale.LocaleUtils
import app.ui.widget.dpToPx
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxrelay2.BehaviorRelay
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.model.Language
import com.teldavex.vanclientv1.model.OrderDistrict
import com.teldavex.vanclientv1.model.PlaceAutoCompleteResponse
import com.teldavex.vanclientv1.model.PlaceDetailResponse
import com.teldavex.vanclientv1.model.PlaceGeocodeResponse
import com.teldavex.vanclientv1.model.TranslateEnum
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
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

        fun loadBitmap(resources: Resources, @DrawableRes id: Int, width: Int, height: Int): Bitmap =
            Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, id), width, height, true)

        /**
         * A place-search request's "lat,lng".
         */
        fun fromLocation(location: Location) = "${location.latitude},${location.longitude}"

        /**
         * The first day a booking can be made for: today in Hong Kong, as the date picker gives
         * days (UTC midnight, in milliseconds).
         */
        fun minBookingDate(): Long {
            val today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
            return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                clear()
                set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
            }.timeInMillis
        }

        /**
         * The last day a booking can be made for: 30 days in all, today included.
         */
        fun maxBookingDate(): Long = minBookingDate() + 29 * 24 * 60 * 60 * 1000L

        /**
         * The map settings the app's maps share: no toolbar, my-location button, compass, tilt or
         * rotation.
         */
        fun setupMap(map: GoogleMap) {
            map.uiSettings.isMapToolbarEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isCompassEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isRotateGesturesEnabled = false
        }

        /**
         * One marker per district that has a coordinate, in order; with titles, each is titled
         * "<sequence number>. <name>".
         */
        fun addDistrictMarkers(map: GoogleMap, districts: List<OrderDistrict>, context: Context, withTitles: Boolean): List<Marker> =
            districts.filter { it.coordinate != null }.mapIndexed { index, district ->
                map.addMarker(MarkerOptions().position(district.coordinate!!.toLatLng()).apply {
                    if (withTitles) title("${index + 1}. ${district.name}")
                })
            }

        /**
         * A drawable resource (vector or bitmap) as a marker icon, at its intrinsic size.
         */
        fun bitmapDescriptorFromVector(@DrawableRes id: Int, context: Context): BitmapDescriptor {
            val drawable = ContextCompat.getDrawable(context, id)!!
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.draw(Canvas(bitmap))
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Moves the camera so that all the markers show, 50 dp from the map's edges.
         */
        fun zoomToFit(map: GoogleMap, markers: List<Marker>) {
            if (markers.isEmpty()) return
            val bounds = LatLngBounds.Builder().apply { markers.forEach { include(it.position) } }.build()
            // Bounds need the map's size, so the camera moves once the map is laid out (at once
            // when it already is).
            map.setOnMapLoadedCallback { map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50.dpToPx())) }
        }
    }
}

fun <T : Any> Observable<out T?>.filterNull(): Observable<T> = filter { it != null }.map { it!! }

@Suppress("UNCHECKED_CAST")
fun <T> Single<T>.handleNetworkErrors(): Single<T> =
    onErrorResumeNext(ErrorMapper.modeZero as Function<Throwable, SingleSource<T>>)

fun <T> Single<T>.asApiCall(): Single<T> = handleNetworkErrors().applySchedulers()

/**
 * A failed call is handed to [onError] and ends empty, so that the stream it feeds takes the next input.
 */
fun <T> Single<T>.skipError(onError: (Throwable) -> Unit): Maybe<T> = doOnError(onError).toMaybe().onErrorComplete()

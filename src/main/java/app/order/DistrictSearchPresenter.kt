/*
 * Backs a screen for picking a delivery district and address from a name, a phone, place search,
 * device location or map panning. Each Input subtype is routed by a cast through its own Rx chain
 * in observe. Place search, reverse geocoding and place details go through MapService, and the
 * coordinate, combined with the district list from RevisionCache, selects a district by polygon.
 * Working values (address, coordinate, district) follow the user's edits, while the confirmed
 * relays hold the accepted choice: Save copies working into confirmed, and Cancel copies it back.
 * Save also stores up to ten recent districts as JSON in the default shared preferences, and
 * FetchCache reads them back into cachedDistricts.
 */
package app.order

import android.content.Context
import android.location.Location
import android.preference.PreferenceManager
import androidx.core.content.edit
import app.base.viewmodel.BaseViewModel
import app.data.RevisionCache
import app.locale.LocaleUtils
import app.ui.widget.isValidPhone
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.skipError
import com.teldavex.vanclientv1.model.CoordinateModel
import com.teldavex.vanclientv1.model.DistrictModel
import com.teldavex.vanclientv1.model.PlaceAutoCompleteResponse
import com.teldavex.vanclientv1.model.PlaceDetail
import com.teldavex.vanclientv1.model.PlaceDetailResponse
import com.teldavex.vanclientv1.model.PlaceGeocodeResponse
import com.teldavex.vanclientv1.model.PlaceStatus
import com.teldavex.vanclientv1.model.Prediction
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.TimeUnit

/**
 * Its public relays are written from several schedulers (io, single and whatever applySchedulers
 * uses), so subscribers should not assume which thread they are called on.
 */
class DistrictSearchPresenter : BaseViewModel<DistrictSearchPresenter.Input, DistrictSearchPresenter.Output>(), KoinComponent {

    //control object
    private val mapService: MapService by inject()
    /**
     * Its output.districts list is the polygon source for both district lookups in observe; a new
     * list reruns both lookups against the latest point.
     */
    private val cacheManager: RevisionCache by inject()
    /**
     * Used both to choose the language tag for every MapService request and to reach the default
     * shared preferences for the district history.
     */
    private val context : Context by inject()
    private val moshi : Moshi by inject()


    //local relays
    val confirmedDistrict = BehaviorRelay.createDefault(DistrictModel())
    val confirmedAddress = BehaviorRelay.createDefault("")
    /**
     * (0.0, 0.0) stands for no confirmed point; Cancel falls back to it as well.
     */
    val confirmedCoordinate = BehaviorRelay.createDefault(LatLng(0.0,0.0))
    /**
     * A PublishRelay, so the confirmed-district lookup has no starting point and does nothing
     * until a device location has passed its debounce.
     */
    private val updateCurrent = PublishRelay.create<LatLng>()
    /**
     * Passed as the language argument to every MapService request, so predictions and addresses
     * follow the app locale.
     */
    fun languageTag(context: Context) = when (LocaleUtils.isChinese(context)) {
        true -> "zh-hk"
        false -> "en"
    }
    /**
     * A districtId of 0 is the unset value, the same as the DistrictModel() default that
     * DistrictLookup returns when no polygon matches.
     */
    fun hasDistrict(): Boolean {
        val currentDistrict = confirmedDistrict.value
        return when((currentDistrict != null) && (currentDistrict.districtId != 0)) {
            true -> true
            else -> false
        }
    }
    private fun Location.toLatLng() = LatLng(latitude, longitude)

    /**
     * Gives the "lat,lng" form sent to mapService.location, for example latitude 22.3 and
     * longitude 114.1 give "22.3,114.1".
     */
    private fun Location.toCoordinateString() = "$latitude,$longitude"

    /**
     * Built eagerly at construction, so it reads the injected Moshi at once; the parameterized
     * type is needed because List<DistrictModel> loses its element type at runtime.
     */
    private val districtListAdapter : JsonAdapter<List<DistrictModel>> = moshi.adapter<List<DistrictModel>>(Types.newParameterizedType(List::class.java, DistrictModel::class.java))

    //relays
    val name = BehaviorRelay.createDefault("")
    /**
     * Raw phone text; output maps it to validContact, where an empty string also counts as valid.
     */
    val phone = BehaviorRelay.createDefault("")
    val coordinate = BehaviorRelay.createDefault(LatLng(0.0, 0.0))
    val district = BehaviorRelay.createDefault(DistrictModel())
    /**
     * Recent saved districts, newest first, at most ten after a Save; FetchCache replaces it with
     * the stored list.
     */
    val cachedDistricts = BehaviorRelay.createDefault(emptyList<DistrictModel>())
    val address = BehaviorRelay.createDefault("")
    val predictions = BehaviorRelay.createDefault<List<Prediction>>(listOf())
    /**
     * Fires for every raw map-center event before the debounce, so the view can react while the
     * map is still moving.
     */
    val moveMap = PublishRelay.create<Unit>()

    //local cast inputs
    object NameCast : (Input) -> Input.Name? { override fun invoke(input: Input): Input.Name? = input as? Input.Name }
    object PhoneCast : (Input) -> Input.Phone? { override fun invoke(input: Input): Input.Phone? = input as? Input.Phone }
    object QueryCast : (Input) -> Input.Query? { override fun invoke(input: Input): Input.Query? = input as? Input.Query }
    /**
     * Both companion instances act the same; one feeds each of the two Current chains in observe.
     */
    class CurrentCast : (Input) -> Input.Current? {
        override fun invoke(input: Input): Input.Current? = input as? Input.Current
        companion object {
            val CURRENT_CAST = CurrentCast()
            val CURRENT_CAST_ALT = CurrentCast()
        }
    }
    class MapCenterCast : (Input) -> Input.MapCenter? {
        override fun invoke(input: Input): Input.MapCenter? = input as? Input.MapCenter
        companion object {
            val MAP_CENTER_CAST = MapCenterCast()
            val MAP_CENTER_CAST_ALT = MapCenterCast()
        }
    }
    object SelectPredictionCast : (Input) -> Input.SelectPrediction? { override fun invoke(input: Input): Input.SelectPrediction? = input as? Input.SelectPrediction }
    object SelectDistrictCast: (Input) -> Input.SelectDistrict? { override fun invoke(input: Input): Input.SelectDistrict? = input as? Input.SelectDistrict }
    object ClearCast :  (Input) -> Input.Clear? { override fun invoke(input: Input): Input.Clear? = input as? Input.Clear }
    object SaveCast :  (Input) -> Input.Save? { override fun invoke(input: Input): Input.Save? = input as? Input.Save }
    object CancelCast :  (Input) -> Input.Cancel? { override fun invoke(input: Input): Input.Cancel? = input as? Input.Cancel }
    object FetchCacheCast :  (Input) -> Input.FetchCache? { override fun invoke(input: Input): Input.FetchCache? = input as? Input.FetchCache }


    //local mappers
    object NameMapper : Function<Input.Name, String> { override fun apply(t: Input.Name) = t.name }
    object PhoneMapper : Function<Input.Phone, String> { override fun apply(t: Input.Phone) = t.phone }
    object PredictionsMapper : Function<PlaceAutoCompleteResponse, List<Prediction>> {
        override fun apply(t: PlaceAutoCompleteResponse) = t.predictions }
    class CurrentLocationMapper : Function<Input.Current, Location> {
        override fun apply(t: Input.Current) = t.location
        companion object {
            val CURRENT_LOCATION = CurrentLocationMapper()
            val CURRENT_LOCATION_ALT = CurrentLocationMapper()
        }
    }
    class MapCenterLocationMapper : Function<Input.MapCenter, Location> {
        override fun apply(t: Input.MapCenter) = t.location
        companion object {
            val CENTER_LOCATION = MapCenterLocationMapper()
            val CENTER_LOCATION_ALT = MapCenterLocationMapper()
        }
    }
    class GeocodeAddressMapper : Function<PlaceGeocodeResponse, String> {
        /**
         * A response with an empty results list yields "" rather than an error, so the address is
         * blanked.
         */
        override fun apply(t: PlaceGeocodeResponse) = t.results.firstOrNull()?.formattedAddress ?: ""
        companion object {
            val ADDRESS_MAPPER = GeocodeAddressMapper()
            val ADDRESS_MAPPER_ALT = GeocodeAddressMapper()
        }
    }
    object PlaceDetailMapper : Function<PlaceDetailResponse, PlaceDetail> { override fun apply(t: PlaceDetailResponse) = t.result }
    object SelectDistrictMapper : Function<Input.SelectDistrict, DistrictModel> { override fun apply(t: Input.SelectDistrict) = t.district }


    //local filters
    object AutoCompleteOkFilter : Predicate<PlaceAutoCompleteResponse> { override fun test(t: PlaceAutoCompleteResponse) = t.status == PlaceStatus.OK }
    class GeocodeStatusFilter : Predicate<PlaceGeocodeResponse> {
        override fun test(t: PlaceGeocodeResponse) = t.status == PlaceStatus.OK
        companion object {
            val OK_FILTER = GeocodeStatusFilter()
            val OK_FILTER_ALT = GeocodeStatusFilter()
        }
    }
    object PlaceDetailOkFilter : Predicate<PlaceDetailResponse> {
        override fun test(t: PlaceDetailResponse) = t.status == PlaceStatus.OK
    }

    //local lookups
    class DistrictLookup : Function<Pair<LatLng, List<DistrictModel>>, Observable<DistrictModel>> {
        /**
         * Runs once for every combineLatest emission, so either a new point or a new district list
         * triggers a fresh match.
         */
        override fun apply(t: Pair<LatLng, List<DistrictModel>>): Observable<DistrictModel> {
            // The first district whose polygon contains the point wins, so list order decides
            // overlaps; no match gives an unset district (districtId 0).
            return t.second.asSequence()
                .firstOrNull { it.polygon.containsPoint(t.first) }
                ?.run { Observable.just(this) } ?: Observable.just(DistrictModel())
        }
        companion object {
            val DISTRICT_FOR_LOCATION  = DistrictLookup()
            val DISTRICT_FOR_LOCATION_ALT  = DistrictLookup()
        }
    }

    /**
     * Sets up every chain on the given relay; each subscription is registered with autoClear, so
     * the chains live as long as the view model's clearing allows.
     */
    override fun observe(input: PublishRelay<Input>) {
        //text relays
        input.mapNotNull(NameCast)
            .observeOn(Schedulers.io())
            .map(NameMapper)
            .subscribe(name)
            .autoClear()
        input.mapNotNull(PhoneCast)
            .observeOn(Schedulers.io())
            .map(PhoneMapper)
            .subscribe(phone)
            .autoClear()
        // A failed request goes to handleError and ends empty, so the next query is still sent.
        input.mapNotNull(QueryCast)
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                // Raised before the request; doFinally lowers it again whether the request
                // succeeds, fails or is disposed.
                loadingState.accept(true)
                // The third argument is fixed to "country:hk" for every query.
                mapService.query(it.query, languageTag(context), "country:hk")
                    .doFinally { loadingState.accept(false) }
                    .applySchedulers().skipError(this::handleError)
            }
            .filter(AutoCompleteOkFilter)
            .map(PredictionsMapper)
            .subscribe(
                { predictions.accept(it) },
                { handleError(it) }
            ).autoClear()

        //current location relay
        input.mapNotNull(CurrentCast.CURRENT_CAST)
            .observeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(CurrentLocationMapper.CURRENT_LOCATION_ALT)
            .subscribe(
                {
                    // Device location updates both the working and the confirmed coordinate, and
                    // through updateCurrent it drives the confirmedDistrict lookup.
                    coordinate.accept(it.toLatLng())
                    confirmedCoordinate.accept(it.toLatLng())
                    updateCurrent.accept(it.toLatLng())
                },
                { handleError(it) }
            ).autoClear()
        // A second, independent subscription to the same Current inputs reverse-geocodes the
        // debounced location into both the working and the confirmed address.
        input.mapNotNull(CurrentCast.CURRENT_CAST_ALT)
            .observeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(CurrentLocationMapper.CURRENT_LOCATION)
            .flatMapMaybe { curr ->
                loadingState.accept(true)
                mapService.location(curr.toCoordinateString(), languageTag(context))
                    .doFinally { loadingState.accept(false) }
                    .applySchedulers().skipError(this::handleError)
            }
            .filter(GeocodeStatusFilter.OK_FILTER)
            .map(GeocodeAddressMapper.ADDRESS_MAPPER)
            .subscribe(
                {
                    loadingState.accept(false)
                    address.accept(it)
                    confirmedAddress.accept(it)
                },
                {
                    loadingState.accept(false)
                    handleError(it)
                }
            ).autoClear()

        // Map panning only moves the working coordinate, never the confirmed one, so Cancel can
        // undo it.
        input.mapNotNull(MapCenterCast.MAP_CENTER_CAST)
            .observeOn(Schedulers.io())
            .doOnNext { moveMap.accept(Unit) }
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(MapCenterLocationMapper.CENTER_LOCATION)
            .subscribe(
                {
                    // After 500 ms without a new center, this point reaches coordinate and so
                    // feeds the district lookup.
                    coordinate.accept(it.toLatLng())
                },
                { handleError(it) }
            ).autoClear()
        // Reverse-geocodes the debounced map center into the working address only; the confirmed
        // address is left alone.
        input.mapNotNull(MapCenterCast.MAP_CENTER_CAST_ALT)
            .observeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .map(MapCenterLocationMapper.CENTER_LOCATION_ALT)
            .flatMapMaybe { curr ->
                loadingState.accept(true)
                mapService.location(curr.toCoordinateString(), languageTag(context))
                    .doFinally { loadingState.accept(false) }
                    .applySchedulers().skipError(this::handleError)
            }
            .filter(GeocodeStatusFilter.OK_FILTER_ALT)
            .map(GeocodeAddressMapper.ADDRESS_MAPPER_ALT)
            .subscribe(
                {
                    address.accept(it)
                },
                { handleError(it) }
            ).autoClear()

        //selection relay
        input.mapNotNull(SelectPredictionCast)
            .observeOn(Schedulers.io())
            .flatMapMaybe {
                loadingState.accept(true)
                // Looks up the chosen prediction by placeId; on an OK reply its address and
                // location replace the working values.
                mapService.place(it.prediction.placeId, languageTag(context))
                    .doFinally { loadingState.accept(false) }
                    .applySchedulers().skipError(this::handleError)
            }
            .filter(PlaceDetailOkFilter)
            .map(PlaceDetailMapper)
            .subscribe(
                {
                    address.accept(it.formattedAddress)
                    // Setting coordinate here also reruns the polygon lookup, so district follows
                    // the picked place.
                    coordinate.accept(it.geometry.location.let { location -> LatLng(location.lat, location.lng) })
                },
                {
                    handleError(it)
                }
            ).autoClear()

        //list selection
        input.mapNotNull(SelectDistrictCast)
            .observeOn(Schedulers.io())
            .map(SelectDistrictMapper)
            .subscribe {
                //defend null address
                it.address?.let { adr -> address.accept(adr) }
                // Setting coordinate also feeds the lookup chain, which pushes its own polygon
                // match into district in addition to the district set on the next line.
                coordinate.accept(it.coordinate.toLatLng())
                district.accept(it)
            }
            .autoClear()

        //find district
        MapService.applySchedulers(Observables
            .combineLatest(coordinate, cacheManager.output.districts)
            .flatMap(DistrictLookup.DISTRICT_FOR_LOCATION))
            .subscribe(
                { district.accept(it) },
                { handleError(it) }
            ).autoClear()

        // The lookup above starts at once with (0.0, 0.0), because coordinate has a default, as
        // soon as the districts list emits; this one waits for the first debounced device
        // location, since updateCurrent starts empty.
        MapService.applySchedulers(Observables
            .combineLatest(updateCurrent, cacheManager.output.districts)
            .flatMap(DistrictLookup.DISTRICT_FOR_LOCATION_ALT))
            .subscribe(
                { confirmedDistrict.accept(it) },
                { handleError(it) }
            ).autoClear()

        // Clear cast
        input.mapNotNull(ClearCast)
            .observeOn(Schedulers.io())
            .subscribe {
                // The district is reset explicitly, at once, as the lookup of (0.0, 0.0) would.
                coordinate.accept(LatLng(0.0, 0.0))
                district.accept(DistrictModel())
                // An empty address also clears the text shown from output.address.
                address.accept("")
            }
            .autoClear()

        // Save cast
        input.mapNotNull(SaveCast)
            // The route editor's thread, so the route editor's IdleInput sent after Save sees it
            .observeOn(Schedulers.single())
            .subscribe {
                // The confirmed address and coordinate take the working values, with "" and (0.0,
                // 0.0) as fallbacks for empty relays.
                confirmedAddress.accept(address.value ?: "")
                confirmedCoordinate.accept(coordinate.value ?: LatLng(0.0,0.0))
                // The DistrictModel held by district is changed in place, not copied, before its
                // address and coordinate are set from the working values.
                val dist = district.value ?: DistrictModel()
                dist.address = address.value ?: ""
                val location = coordinate.value
                val distCoord = CoordinateModel()
                // With no coordinate, the new CoordinateModel keeps its own default latitude and
                // longitude.
                if (location != null) {
                    distCoord.latitude = location.latitude
                    distCoord.longitude = location.longitude
                }
                dist.coordinate = distCoord
                confirmedDistrict.accept(dist)
                val selectedDistrict = listOf(dist)
                val selectedAddresses = selectedDistrict.map { it.address }.toSet()
                // History is kept unique by address with the saved entry first; for example,
                // history [A "x", B "y"] plus a saved C with address "y" gives [C, A].
                val allDistricts = ( selectedDistrict + ( cachedDistricts.value?.filter { selectedAddresses.contains(it.address).not() } ?: listOf() ))
                // Keeps at most the ten newest entries; shorter lists are kept whole.
                val allDistrictsCapped = allDistricts.subList(0, minOf(allDistricts.size, 10 ))
                val districtJSON = districtListAdapter.toJson(allDistrictsCapped)
                // The KTX edit block applies the change without waiting for the write to disk; the
                // key must match the one FetchCache reads.
                PreferenceManager.getDefaultSharedPreferences(context).edit { putString("DistrictHistory", districtJSON) }
                cachedDistricts.accept(allDistrictsCapped)
            }
            .autoClear()

        // Cancel cast
        input.mapNotNull(CancelCast)
            .observeOn(Schedulers.io())
            .subscribe {
                // Restores all three working values from the confirmed ones; the defaults cover
                // confirmed relays that are empty.
                coordinate.accept(confirmedCoordinate.value ?: LatLng(0.0,0.0))
                district.accept(confirmedDistrict.value ?: DistrictModel())
                address.accept(confirmedAddress.value ?: "")
            }
            .autoClear()

        input.mapNotNull(FetchCacheCast)
            .observeOn(Schedulers.io())
            .subscribe {
                // With no stored history, the handler returns and cachedDistricts keeps its
                // current value.
                val curr = PreferenceManager.getDefaultSharedPreferences(context).getString("DistrictHistory", null)
                    ?: return@subscribe
                // A JSON null gives a null result and also leaves the cache unchanged.
                val parsed = districtListAdapter.fromJson(curr) ?: return@subscribe
                cachedDistricts.accept(parsed)
            }
            .autoClear()
    }

    /**
     * Built on first access; validContact and isReady are derived streams, while the rest are the
     * relays themselves.
     */
    override val output: Output by lazy {
        Output(
            predictions,
            address,
            confirmedAddress ,
            phone.map { it.isEmpty() || it.isValidPhone() },
            name,
            phone,
            cachedDistricts,
            district.map { it.districtId != 0 },
            moveMap
        )
    }

    /**
     * Every subtype is matched by a cast in observe; Current and MapCenter each feed two separate
     * chains.
     */
    sealed class Input {
        data class Name(val name: String): Input()
        data class Phone(val phone: String): Input()
        data class Current(val location: Location): Input()
        data class MapCenter(val location: Location): Input()
        data class Query(val query: String): Input()
        data class SelectPrediction(val prediction: Prediction): Input()
        data class SelectDistrict(val district: DistrictModel): Input()
        object Clear: Input()
        object FetchCache: Input()
        object Save: Input()
        object Cancel: Input()
    }

    /**
     * Only re-exposes its constructor streams as properties, for example isReady is true while the
     * working district has a nonzero districtId.
     */
    class Output(
        prediction: Observable<List<Prediction>>,
        address: Observable<String>,
        confirmedAddress: Observable<String>,
        validContact: Observable<Boolean>,
        name: Observable<String>,
        phone: Observable<String>,
        cacheDistrict: Observable<List<DistrictModel>>,
        isReady: Observable<Boolean>,
        moveMap: Observable<Unit>
    ) {
        val predictions = prediction
        val address = address
        val validContact = validContact
        val confirmedAddress = confirmedAddress
        val name = name
        val phone = phone
        val cacheDistrict = cacheDistrict
        val isReady = isReady
        val moveMap = moveMap
    }
}

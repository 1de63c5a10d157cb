/*
 * Holds reference data (areas, districts, roads, service groups, enum translations and vehicle
 * info) in behavior relays, seeded at construction from JSON kept in the default
 * SharedPreferences. A Fetch input loads the server's revision list into revisionRelay. That list
 * is split into single revisions, and one pipeline per data type reads them from a shared stream.
 * Each pipeline downloads its data only when the revision differs from the number it stored, then
 * writes the new number and JSON and pushes the models into its relay. Districts are never stored;
 * they are rebuilt from the areas every time areasRelay changes.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.teldavex.vanclientv1.api.CacheService
import com.teldavex.vanclientv1.api.MapService
import com.teldavex.vanclientv1.api.MapService.Companion.applySchedulers
import com.teldavex.vanclientv1.api.MapService.Companion.mapNotNull
import com.teldavex.vanclientv1.api.skipError
import com.teldavex.vanclientv1.model.AreaModel
import com.teldavex.vanclientv1.model.DataRevision
import com.teldavex.vanclientv1.model.DataRevisionType
import com.teldavex.vanclientv1.model.DistrictModel
import com.teldavex.vanclientv1.model.EnumTranslateModel
import com.teldavex.vanclientv1.model.RoadModel
import com.teldavex.vanclientv1.model.ServiceGroupModel
import com.teldavex.vanclientv1.model.VehicleInfoModel
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

class RevisionCache(private val cacheService: CacheService, private val context: Context, private val moshi: Moshi) : BaseViewModel<RevisionCache.Input, RevisionCache.Output>() {
    /**
     * lazy defers building Output until first access; an eager initializer here would run before
     * the relays declared below are assigned.
     */
    override val output: Output by lazy { Output(MapService.asObservable(areasRelay),
            MapService.asObservable(districtsRelay),
            MapService.asObservable(roadsRelay),
            MapService.asObservable(servicesRelay),
            MapService.asObservable(translatesRelay),
            MapService.asObservable(vehicleRelay)) }

    sealed class Input {
        object Fetch : Input()
    }

    class Output(val areas: Observable<List<AreaModel>>, val districts: Observable<List<DistrictModel>>, val roads: Observable<List<RoadModel>>,
                 val services: Observable<List<ServiceGroupModel>>, val translates: Observable<List<EnumTranslateModel>>, val vehicles: Observable<VehicleInfoModel>)

    /**
     * A parameterized Type carries the element class that List::class.java alone would lose to
     * erasure.
     */
    private val areaAdapter = moshi.adapter<List<AreaModel>>(Types.newParameterizedType(List::class.java, AreaModel::class.java))
    private val serviceGroupAdapter = moshi.adapter<List<ServiceGroupModel>>(Types.newParameterizedType(List::class.java, ServiceGroupModel::class.java))
    private val roadAdapter = moshi.adapter<List<RoadModel>>(Types.newParameterizedType(List::class.java, RoadModel::class.java))
    private val enumTranslateAdapter = moshi.adapter<List<EnumTranslateModel>>(Types.newParameterizedType(List::class.java, EnumTranslateModel::class.java))
    private val vehicleAdapter = moshi.adapter(VehicleInfoModel::class.java)

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * The DistrictList key holds a list of AreaModel, as written by the district pipeline in
     * observe, not a list of DistrictModel.
     */
    private val districtListJson = preferences.getString(DataRevisionType.DistrictList.name, null)
    private val roadListJson = preferences.getString(DataRevisionType.RoadList.name, null)
    private val serviceListJson = preferences.getString(DataRevisionType.ServiceList.name, null)
    private val enumTranslateJson = preferences.getString(DataRevisionType.EnumTranslate.name, null)
    private val vehicleJson = preferences.getString(DataRevisionType.VehicleInformation.name, null)

    /**
     * A missing key falls back to the empty list; a stored JSON null would make !! throw here,
     * during construction.
     */
    val areasRelay = BehaviorRelay.createDefault(districtListJson?.let { areaAdapter.fromJson(it)!! } ?: emptyList())
    /**
     * Starts empty and is filled by the areas pipeline in observe, which receives areasRelay's
     * current value as soon as it subscribes.
     */
    val districtsRelay = BehaviorRelay.createDefault(emptyList<DistrictModel>())
    val roadsRelay = BehaviorRelay.createDefault(roadListJson?.let { roadAdapter.fromJson(it)!! } ?: emptyList())
    val servicesRelay = BehaviorRelay.createDefault(serviceListJson?.let { serviceGroupAdapter.fromJson(it)!! } ?: emptyList())
    val translatesRelay = BehaviorRelay.createDefault(enumTranslateJson?.let { enumTranslateAdapter.fromJson(it)!! } ?: emptyList())
    /**
     * With nothing stored, the vehicle relay holds a default VehicleInfoModel rather than null,
     * since RxRelay does not accept null values.
     */
    val vehicleRelay = BehaviorRelay.createDefault(vehicleJson?.let { vehicleAdapter.fromJson(it)!! } ?: VehicleInfoModel())
    /**
     * Seeded empty, so revisions emits nothing until the first Fetch completes.
     */
    private val revisionRelay = BehaviorRelay.createDefault(emptyList<DataRevision>())

    override fun observe(input: PublishRelay<Input>) {
        // Only Fetch actions pass; flatMapMaybe lets a request end with no list, and then
        // revisionRelay keeps its previous list.
        autoClear(input.mapNotNull { it as? Input.Fetch }
                .observeOn(Schedulers.io())
                .flatMapMaybe { cacheService.dataRevision().applySchedulers().skipError(this::handleError) }
                .subscribe({ revisionRelay.accept(it) }, this::handleError))

        // Each list is flattened into single DataRevision items, and share lets the five filters
        // below use one subscription to revisionRelay.
        val revisions = revisionRelay.flatMap(List<DataRevision>::toObservable).share()

        // The stored revision defaults to 0, so with nothing stored any revision except 0 is
        // fetched; with 3 stored, a server revision of 4 downloads and 3 is skipped.
        autoClear(revisions
                .filter { it.item == DataRevisionType.DistrictList && it.revision != preferences.getInt("DistrictListRevision", 0) }
                .flatMapMaybe { revision -> cacheService.districtList(revision.revision).applySchedulers().map { it to revision }.skipError(this::handleError) }
                .subscribe({ (models, revision) ->
                    val editor = preferences.edit()
                    // The revision number and the JSON go into one editor, so apply writes them
                    // together; the JSON key is item.name, the same DistrictList key read at
                    // construction.
                    editor.putInt("DistrictListRevision", revision.revision)
                    editor.putString(revision.item.name, areaAdapter.toJson(models))
                    editor.apply()
                    // Pushing the new areas also triggers the district rebuild below.
                    areasRelay.accept(models)
                }, this::handleError))

        // Collect the districts of every region that is not deprecated
        autoClear(areasRelay
                .map {
                    // For example, an area with a deprecated region holding [d1] and a live region
                    // holding [d2, d3] contributes [d2, d3]; the lists of all areas are
                    // concatenated in order.
                    it.fold(mutableListOf<DistrictModel>()) { accum, area ->
                        accum += area.regions.filterNot { it.deprecated }.fold(mutableListOf<DistrictModel>()) { reg_accum, region ->
                            reg_accum += region.districts
                            reg_accum
                        }
                        accum
                    }
                }
                .subscribe({ districtsRelay.accept(it) }, this::handleError))

        autoClear(revisions
                .filter { it.item == DataRevisionType.ServiceList && it.revision != preferences.getInt("ServiceListRevision", 0) }
                .flatMapMaybe { revision -> cacheService.serviceList(revision.revision).applySchedulers().map { it to revision }.skipError(this::handleError) }
                .subscribe({ (models, revision) ->
                    val old_vals = preferences.getInt("ServiceListRevision", 0)
                    val editor = preferences.edit()
                    // Each pipeline keeps its revision number under its own key, separate from the
                    // JSON key item.name; the revision key must match the one read in its filter
                    // and the JSON key the one read at construction.
                    editor.putInt("ServiceListRevision", revision.revision)
                    editor.putString(revision.item.name, serviceGroupAdapter.toJson(models))
                    editor.apply()
                    servicesRelay.accept(models)
                }, this::handleError))

        autoClear(revisions
                .filter { it.item == DataRevisionType.RoadList && it.revision != preferences.getInt("RoadListRevision", 0) }
                .flatMapMaybe { revision -> cacheService.roadList(revision.revision).applySchedulers().map { it to revision }.skipError(this::handleError) }
                .subscribe({ (models, revision) ->
                    val editor = preferences.edit()
                    editor.putInt("RoadListRevision", revision.revision)
                    editor.putString(revision.item.name, roadAdapter.toJson(models))
                    editor.apply()
                    roadsRelay.accept(models)
                }, this::handleError))

        autoClear(revisions
                .filter { it.item == DataRevisionType.EnumTranslate && it.revision != preferences.getInt("EnumRevision", 0) }
                .flatMapMaybe { revision -> cacheService.enumTranslate(revision.revision).applySchedulers().map { it to revision }.skipError(this::handleError) }
                .subscribe({ (models, revision) ->
                    val editor = preferences.edit()
                    // Enum translations use the revision key EnumRevision while their JSON sits
                    // under the EnumTranslate name.
                    editor.putInt("EnumRevision", revision.revision)
                    editor.putString(revision.item.name, enumTranslateAdapter.toJson(models))
                    editor.apply()
                    translatesRelay.accept(models)
                }, this::handleError))

        autoClear(revisions
                .filter { it.item == DataRevisionType.VehicleInformation && it.revision != preferences.getInt("VehicleRevision", 0) }
                .flatMapMaybe { revision -> cacheService.vehicleInformation(revision.revision).applySchedulers().map { it to revision }.skipError(this::handleError) }
                .subscribe({ (models, revision) ->
                    val editor = preferences.edit()
                    // Vehicle information is a single model, not a list, and is stored and pushed
                    // whole.
                    editor.putInt("VehicleRevision", revision.revision)
                    editor.putString(revision.item.name, vehicleAdapter.toJson(models))
                    editor.apply()
                    vehicleRelay.accept(models)
                }, this::handleError))
    }
}

/*
 * Declares Retrofit GET endpoints for reference data. Each of these calls passes an Int as the
 * DataRevision query parameter, except dataRevision(), which takes none.
 */
package com.teldavex.vanclientv1.api

import com.teldavex.vanclientv1.model.AreaModel
import com.teldavex.vanclientv1.model.DataRevision
import com.teldavex.vanclientv1.model.EnumTranslateModel
import com.teldavex.vanclientv1.model.RoadModel
import com.teldavex.vanclientv1.model.ServiceGroupModel
import com.teldavex.vanclientv1.model.VehicleInfoModel

import retrofit2.http.GET
import retrofit2.http.Query

import io.reactivex.Single

interface CacheService {


    /**
     * Unlike the other endpoints here, this one emits a single VehicleInfoModel instead of a list.
     */
    @GET("vehicleinformation")
    fun vehicleInformation(@Query("DataRevision") dataRevision: Int): Single<VehicleInfoModel>

    @GET("districtlist")
    fun districtList(@Query("DataRevision") dataRevision: Int): Single<List<AreaModel>>

    @GET("roadlist")
    fun roadList(@Query("DataRevision") dataRevision: Int): Single<List<RoadModel>>

    @GET("enumtranslate")
    fun enumTranslate(@Query("DataRevision") dataRevision: Int): Single<List<EnumTranslateModel>>

    /**
     * The only endpoint in this interface with no query parameter. It emits a list of DataRevision
     * models.
     */
    @GET("datarevision")
    fun dataRevision(): Single<List<DataRevision>>

    @GET("servicelist")
    fun serviceList(@Query("DataRevision") dataRevision: Int): Single<List<ServiceGroupModel>>
}

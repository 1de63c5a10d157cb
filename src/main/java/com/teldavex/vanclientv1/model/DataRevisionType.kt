/*
 * Names each data set that carries a revision, with its JSON name, a label from
 * MapService.translate and a RevisionCache injected lazily through Koin.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import app.data.RevisionCache
import com.teldavex.vanclientv1.api.MapService
import com.squareup.moshi.Json
import org.koin.core.inject

enum class DataRevisionType : TranslateEnum {
    @Json(name = "DistrictList")
    DistrictList,
    @Json(name = "TollList")
    TollList,
    @Json(name = "ServiceList")
    ServiceList,
    @Json(name = "RoadList")
    RoadList,
    @Json(name = "EnumTranslate")
    EnumTranslate,
    @Json(name = "QueueDirectionList")
    QueueDirectionList,
    @Json(name = "VehicleInformation")
    VehicleInformation,
    /**
     * The JSON text is "Pricelist" with a lowercase l, so input must match it exactly while the
     * constant stays PriceList.
     */
    @Json(name = "Pricelist")
    PriceList;

    override val cacheManager: RevisionCache by inject()

    override fun localizedName(context: Context) = MapService.translate(this, context)
}

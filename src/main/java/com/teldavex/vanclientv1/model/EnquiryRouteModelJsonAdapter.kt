package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [EnquiryRouteModel].
 */
class EnquiryRouteModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EnquiryRouteModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Routes")

    /**
     * The adapter type is nullable, yet fromJson still throws on an explicit JSON null for Routes.
     */
    private val routesAdapter: JsonAdapter<List<RouteModel>?> = moshi.adapter<List<RouteModel>?>(
        Types.newParameterizedType(List::class.java, RouteModel::class.java),
        emptySet(),
        "routes"
    )

    @Volatile
    private var constructorRef: Constructor<EnquiryRouteModel>? = null

    /**
     * Only Routes is read, and pickupDistrict and dropoffDistrict come back null whichever branch
     * builds the instance.
     */
    override fun fromJson(reader: JsonReader): EnquiryRouteModel? {
        var routes: List<RouteModel>? = null
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    routes = routesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("routes", "Routes", reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 0 cleared, so Routes was present. The primary constructor's defaults
        // then fill pickupDistrict and dropoffDistrict.
        if (mask == -2) {
            return EnquiryRouteModel(
                routes = routes as List<RouteModel>
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameters are routes, pickupDistrict, dropoffDistrict, the mask and the
                // marker. A mask of -1 keeps every bit set, so routes becomes an empty list.
                localConstructor = EnquiryRouteModel::class.java.getDeclaredConstructor(
                    List::class.java,
                    DistrictModel::class.java,
                    DistrictModel::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // defaults for transients
            return localConstructor!!.newInstance(
                routes,
                null,
                null,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EnquiryRouteModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Only Routes is written, so pickupDistrict and dropoffDistrict are never serialized.
        writer.name("Routes")
        routesAdapter.toJson(writer, value.routes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "EnquiryRouteModel" + ")"
}

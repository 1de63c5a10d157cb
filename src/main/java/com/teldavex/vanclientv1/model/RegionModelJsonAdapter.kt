/*
 * Converts between JSON objects and RegionModel for Moshi, mapping the keys Districts, Region_Id,
 * AreaId, Deprecated, Name, Coordinate and Nearby to the model's properties. fromJson reads the
 * keys in any order into nullable locals and skips unknown keys. It also records in a bit mask
 * which of Districts and Nearby were present. It then calls the plain constructor when both were
 * seen, or a cached reflective constructor that fills the missing ones from their defaults. toJson
 * writes all seven keys in a fixed order, and nested values go to adapters fetched once from the
 * Moshi instance at construction.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JsonAdapter for typesafe classes for dealing with Json objects.
 * See [RegionModel] for details on the structure.
 */
class RegionModelJsonAdapter(moshi: Moshi) : JsonAdapter<RegionModel>() {
    /**
     * selectName returns each key's position in this list (Districts 0 through Nearby 6), so the
     * when branches in fromJson must keep this order; matching is exact, so a key with different
     * casing is treated as unknown.
     */
    private val options = JsonReader.Options.of(
        "Districts", "Region_Id", "AreaId", "Deprecated",
        "Name", "Coordinate", "Nearby"
    )
    private val districtsAdapter: JsonAdapter<List<DistrictModel>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DistrictModel::class.java),
        emptySet(),
        "districts"
    )
    /**
     * Serves both Region_Id and AreaId, since both are read and written as primitive Int values.
     */
    private val regionIdAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "regionId")
    private val deprecatedAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "deprecated")
    private val nameAdapter = moshi.adapter<LocalizedModel>(LocalizedModel::class.java, emptySet(), "name")
    private val coordinateAdapter = moshi.adapter<CoordinateModel>(CoordinateModel::class.java, emptySet(), "coordinate")
    private val nearbyAdapter: JsonAdapter<List<NearbyModel>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, NearbyModel::class.java),
        emptySet(),
        "nearby"
    )

    @Volatile
    private var constructorRef: Constructor<RegionModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RegionModel)"

    override fun fromJson(reader: JsonReader): RegionModel? {
        // Every local is nullable so that a key absent from the JSON can be told apart from one
        // that was read.
        var districts: List<DistrictModel>?
        var regionId: Int? = null
        var areaId: Int?
        var deprecated: Boolean?
        var name: LocalizedModel?
        var coordinate: CoordinateModel?
        var nearby: List<NearbyModel>?

        reader.beginObject()

        // Bit i set means constructor parameter i takes its default; only bit 0 (districts) and
        // bit 6 (nearby) are ever cleared, each right after a non-null value is stored.
        var mask0 = -1
        districts = null
        areaId = null
        deprecated = null
        name = null
        coordinate = null
        nearby = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, so the reader is
                    // left at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here rather than replaced by a default,
                    // which applies only when the key is absent.
                    districts = districtsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "districts",
                            "Districts", reader
                        )
                    // Clears bit 0: -1 becomes 0xfffffffe, marking districts as supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    regionId = regionIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "regionId",
                            "Region_Id", reader
                        )
                }
                2 ->
                    areaId = regionIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "areaId",
                            "AreaId", reader
                        )
                3 ->
                    deprecated = deprecatedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "deprecated",
                            "Deprecated", reader
                        )
                4 ->
                    name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "Name", reader
                        )
                5 ->
                    coordinate =
                        coordinateAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "coordinate",
                                "Coordinate", reader
                            )
                6 -> {
                    nearby = nearbyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "nearby",
                            "Nearby", reader
                        )
                    // Clears bit 6; if Districts was also read, the mask becomes 0xffffffbe, the
                    // value tested after the loop.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // The list casts succeed because both bits are clear only when both lists were stored
        // non-null; the other parameters are not tracked in the mask and throw missingProperty if
        // their key never appeared.
        if (mask0 == 0xffffffbe.toInt()) { // All default-valued parameters were read; use the primary constructor
            @Suppress("RemoveExplicitTypeArguments", "REDUNDANT_ELSE_IN_WHEN")
            return RegionModel(
                districts as List<DistrictModel>,
                regionId
                    ?: throw Util.missingProperty(
                        "regionId",
                        "Region_Id", reader
                    ),
                areaId
                    ?: throw Util.missingProperty(
                        "areaId",
                        "AreaId", reader
                    ),
                deprecated
                    ?: throw Util.missingProperty(
                        "deprecated",
                        "Deprecated", reader
                    ),
                name
                    ?: throw Util.missingProperty(
                        "name",
                        "Name", reader
                    ),
                coordinate
                    ?: throw Util.missingProperty(
                        "coordinate",
                        "Coordinate", reader
                    ),
                nearby as List<NearbyModel>
            )
        }

        // Reached when Districts, Nearby or both were absent; for example, reading only Nearby
        // leaves the mask at 0xffffffbf, with bit 0 still set, so districts takes its default. The
        // signature is the seven properties followed by the mask Int and the marker parameter.
        val constructor: Constructor<RegionModel> =
            this.constructorRef ?: RegionModel::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                LocalizedModel::class.java,
                CoordinateModel::class.java,
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // A null list passed for an absent key is ignored because its mask bit is still set; the
        // trailing null fills the marker parameter.
        val result =
            constructor.newInstance(
                districts,
                regionId
                    ?: throw Util.missingProperty(
                        "regionId",
                        "Region_Id", reader
                    ),
                areaId
                    ?: throw Util.missingProperty(
                        "areaId",
                        "AreaId", reader
                    ),
                deprecated
                    ?: throw Util.missingProperty(
                        "deprecated",
                        "Deprecated", reader
                    ),
                name
                    ?: throw Util.missingProperty(
                        "name",
                        "Name", reader
                    ),
                coordinate
                    ?: throw Util.missingProperty(
                        "coordinate",
                        "Coordinate", reader
                    ),
                nearby,
                mask0,
                null
            )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RegionModel?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }

        // Every property is written, default-valued or not, so the output always has all seven
        // keys and reads back through the plain-constructor path.
        writer.beginObject()
        writer.name("Districts")
        districtsAdapter.toJson(writer, value_.districts)
        writer.name("Region_Id")
        regionIdAdapter.toJson(writer, value_.regionId)
        writer.name("AreaId")
        regionIdAdapter.toJson(writer, value_.areaId)
        writer.name("Deprecated")
        deprecatedAdapter.toJson(writer, value_.deprecated)
        writer.name("Name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("Coordinate")
        coordinateAdapter.toJson(writer, value_.coordinate)
        writer.name("Nearby")
        nearbyAdapter.toJson(writer, value_.nearby)
        writer.endObject()
    }
}

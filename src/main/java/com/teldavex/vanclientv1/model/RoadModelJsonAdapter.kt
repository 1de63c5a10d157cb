/*
 * Reads and writes RoadModel as a JSON object with the keys Road_Id, Deprecated, Type, Name,
 * NECoordinate, SWCoordinate, ShortCode and Fees. Each value is handed to an adapter taken from
 * the Moshi instance passed in. fromJson gathers each key into a local variable. It then builds
 * RoadModel with the plain constructor, or with the cached defaults constructor in constructorRef
 * when Deprecated was absent. toJson writes all eight keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoadModelJsonAdapter(moshi: Moshi) : JsonAdapter<RoadModel>() {
    /**
     * selectName returns the position of a matched key in this list, so this order must match the
     * branch numbers in fromJson, and matching is by exact spelling.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Road_Id", "Deprecated", "Type", "Name", "NECoordinate", "SWCoordinate", "ShortCode", "Fees")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "roadId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "deprecated")

    private val roadTypeAdapter: JsonAdapter<RoadType> = moshi.adapter(RoadType::class.java, kotlin.collections.emptySet(), "type")

    private val localizedModelAdapter: JsonAdapter<LocalizedModel> = moshi.adapter(LocalizedModel::class.java, kotlin.collections.emptySet(), "name")

    /**
     * One adapter serves both NECoordinate and SWCoordinate, for reading and for writing.
     */
    private val coordinateModelAdapter: JsonAdapter<CoordinateModel> = moshi.adapter(CoordinateModel::class.java, kotlin.collections.emptySet(), "neCoordinate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "shortCode")

    private val listOfRoadFeeAdapter: JsonAdapter<List<RoadFee>> = moshi.adapter(Types.newParameterizedType(List::class.java, RoadFee::class.java), kotlin.collections.emptySet(), "fees")

    // Cached synthetic defaults constructor, used when "Deprecated" is absent from the JSON
    @Volatile
    private var constructorRef: Constructor<RoadModel>? = null

    /**
     * Keys may come in any order. A JSON null for any key throws at once, while a missing key
     * other than Deprecated throws only after the object is closed.
     */
    override fun fromJson(reader: JsonReader): RoadModel {
        var deprecated = false
        reader.beginObject()
        // Bit 1 is cleared once "Deprecated" has been read
        var mask0 = -1
        // These stay nullable so that after the loop a null means the key never appeared; if a key
        // repeats, its last value wins.
        var roadId: Int? = null
        var roadType: RoadType? = null
        var name: LocalizedModel? = null
        var neCoordinate: CoordinateModel? = null
        var swCoordinate: CoordinateModel? = null
        var shortCode: String? = null
        var fees: List<RoadFee>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roadId = this.intAdapter.fromJson(reader)
                    if (roadId == null) {
                        throw Util.unexpectedNull("roadId", "Road_Id", reader)
                    }
                }
                1 -> {
                    deprecated = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deprecated", "Deprecated", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    roadType = this.roadTypeAdapter.fromJson(reader)
                    if (roadType == null) {
                        throw Util.unexpectedNull("type", "Type", reader)
                    }
                }
                3 -> {
                    name = this.localizedModelAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "Name", reader)
                    }
                }
                4 -> {
                    neCoordinate = this.coordinateModelAdapter.fromJson(reader)
                    if (neCoordinate == null) {
                        throw Util.unexpectedNull("neCoordinate", "NECoordinate", reader)
                    }
                }
                5 -> {
                    swCoordinate = this.coordinateModelAdapter.fromJson(reader)
                    if (swCoordinate == null) {
                        throw Util.unexpectedNull("swCoordinate", "SWCoordinate", reader)
                    }
                }
                6 -> {
                    shortCode = this.stringAdapter.fromJson(reader)
                    if (shortCode == null) {
                        throw Util.unexpectedNull("shortCode", "ShortCode", reader)
                    }
                }
                7 -> {
                    fees = this.listOfRoadFeeAdapter.fromJson(reader)
                    if (fees == null) {
                        throw Util.unexpectedNull("fees", "Fees", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This is equal only when Deprecated was read, because mask0 starts at -1 and only that
        // branch changes it, by clearing bit 1.
        if (mask0 == 0xfffffffd.toInt()) {
            // Every parameter has a value, so the ordinary constructor is used; a missing required
            // key throws missingProperty, naming both the property and the JSON key.
            return RoadModel(roadId ?: throw Util.missingProperty("roadId", "Road_Id", reader), deprecated, roadType ?: throw Util.missingProperty("type", "Type", reader), name ?: throw Util.missingProperty("name", "Name", reader), neCoordinate ?: throw Util.missingProperty("neCoordinate", "NECoordinate", reader), swCoordinate ?: throw Util.missingProperty("swCoordinate", "SWCoordinate", reader), shortCode ?: throw Util.missingProperty("shortCode", "ShortCode", reader), fees ?: throw Util.missingProperty("fees", "Fees", reader))
        } else {
            // The constructor that takes an extra Int mask and a marker is looked up only once and
            // then stored. Threads racing here may each look it up before one of the writes
            // sticks.
            val localConstructor: Constructor<RoadModel> = this.constructorRef ?: RoadModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, RoadType::class.java, LocalizedModel::class.java, CoordinateModel::class.java, CoordinateModel::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 is still -1 here, so bit 1 is set and RoadModel uses its own default for
            // deprecated, not the false held in the local. An object with Road_Id and the other
            // keys but no Deprecated takes this path.
            return localConstructor.newInstance(roadId ?: throw Util.missingProperty("roadId", "Road_Id", reader), deprecated, roadType ?: throw Util.missingProperty("type", "Type", reader), name ?: throw Util.missingProperty("name", "Name", reader), neCoordinate ?: throw Util.missingProperty("neCoordinate", "NECoordinate", reader), swCoordinate ?: throw Util.missingProperty("swCoordinate", "SWCoordinate", reader), shortCode ?: throw Util.missingProperty("shortCode", "ShortCode", reader), fees ?: throw Util.missingProperty("fees", "Fees", reader), mask0, null)
        }
    }

    /**
     * Every property is written, Deprecated included even when false, so the output always has all
     * eight keys in this order; a null RoadModel throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, roadModel: RoadModel?) {
        if (roadModel == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Road_Id")
        this.intAdapter.toJson(writer, roadModel.roadId)
        writer.name("Deprecated")
        this.booleanAdapter.toJson(writer, roadModel.deprecated)
        writer.name("Type")
        this.roadTypeAdapter.toJson(writer, roadModel.type)
        writer.name("Name")
        this.localizedModelAdapter.toJson(writer, roadModel.name)
        writer.name("NECoordinate")
        this.coordinateModelAdapter.toJson(writer, roadModel.neCoordinate)
        writer.name("SWCoordinate")
        this.coordinateModelAdapter.toJson(writer, roadModel.swCoordinate)
        writer.name("ShortCode")
        this.stringAdapter.toJson(writer, roadModel.shortCode)
        writer.name("Fees")
        this.listOfRoadFeeAdapter.toJson(writer, roadModel.fees)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the type this adapter handles.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RoadModel)"
    }
}

/*
 * Reads and writes VehicleModel as a JSON object with five fixed keys, reusing one Int adapter and
 * one String adapter for all of its fields. fromJson tracks which keys were read in a five-bit
 * mask. It uses the primary constructor only when all five keys appeared; otherwise the defaults
 * constructor supplies 0 or an empty string for each missing field. toJson writes every key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VehicleModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VehicleModel>() {
    /**
     * The key order fixes the indices that selectName returns, from VehicleModel_Id at 0 to Model
     * at 4, and these match both the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("VehicleModel_Id", "VehicleModelClass",
        "VehicleMakerName", "License", "Model")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "vehicleModelId")

    /**
     * One instance serves all four String fields, not only vehicleModelClass.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "vehicleModelClass")

    @Volatile
    private var constructorRef: Constructor<VehicleModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(VehicleModel)"

    override fun fromJson(reader: JsonReader): VehicleModel {
        // Starts at 0 rather than null, but the mask still decides whether this value or the
        // declared default reaches the object.
        var vehicleModelId0: Int? = 0
        var vehicleModelClass0: String? = null
        var vehicleMakerName0: String? = null
        var license0: String? = null
        var model0: String? = null
        // A set bit n means key n of options was not read; each branch clears its own bit, for
        // example License clears bit 3 with 0xfffffff7.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null in any field throws here instead of using the default, so only
                    // an absent key yields 0 or an empty string.
                    vehicleModelId0 = intAdapter.fromJson(reader) ?:
                                throw Util.unexpectedNull("vehicleModelId",
                                "VehicleModel_Id", reader)

                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    vehicleModelClass0 = stringAdapter.fromJson(reader) ?:
                                         throw Util.unexpectedNull("vehicleModelClass",
                                         "VehicleModelClass", reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    vehicleMakerName0 = stringAdapter.fromJson(reader) ?:
                                        throw Util.unexpectedNull("vehicleMakerName",
                                        "VehicleMakerName", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    license0 = stringAdapter.fromJson(reader) ?:
                               throw Util.unexpectedNull("license", "License", reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    model0 = stringAdapter.fromJson(reader) ?:
                             throw Util.unexpectedNull("model", "Model", reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value lets unknown keys pass without failing
                    // the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 are all cleared, so every key was read; a duplicate key
        // just keeps its last value.
        return if (mask0 == 0xffffffe0.toInt()) {
                    // All parameters
                    @Suppress("UNCHECKED_CAST")
                    VehicleModel(
                    vehicleModelId = vehicleModelId0 as Int,
                    vehicleModelClass = vehicleModelClass0 as String,
                    vehicleMakerName = vehicleMakerName0 as String,
                    license = license0 as String,
                    model = model0 as String
                )
                } else {
                    // Example: JSON with only License and Model leaves the mask at 0xffffffe7, and
                    // bits 0 to 2 stay set, so this constructor replaces the id with 0 and the
                    // class and maker name with empty strings.
                    val localConstructor = constructorRef ?: VehicleModel::class.java
                                           .getDeclaredConstructor(Int::class.javaPrimitiveType,
                                           String::class.java, String::class.java,
                                           String::class.java, String::class.java,
                                           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                                                        also { constructorRef = it }
                    // The arguments follow the constructor signature: the five field values, then
                    // the mask, then null for the marker.
                    localConstructor.newInstance(
                        vehicleModelId0,
                        vehicleModelClass0,
                        vehicleMakerName0,
                        license0,
                        model0,
                        mask0,
                        null
                    )
                }
    }

    /**
     * Emits all five keys in declaration order even when the values equal their defaults, so
     * reading the output back with fromJson takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: VehicleModel?) {
        requireNotNull(value_) {
            "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("VehicleModel_Id")
        intAdapter.toJson(writer, value_.vehicleModelId)
        writer.name("VehicleModelClass")
        stringAdapter.toJson(writer, value_.vehicleModelClass)
        writer.name("VehicleMakerName")
        stringAdapter.toJson(writer, value_.vehicleMakerName)
        writer.name("License")
        stringAdapter.toJson(writer, value_.license)
        writer.name("Model")
        stringAdapter.toJson(writer, value_.model)
        writer.endObject()
    }
}

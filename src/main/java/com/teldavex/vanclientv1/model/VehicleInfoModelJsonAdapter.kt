/*
 * Converts VehicleInfoModel to and from a JSON object with VehicleTypes and VehicleModels keys. It
 * hands each list to a Moshi list adapter that is built once in the constructor. While reading, it
 * records in a bit mask which keys appeared, and that mask decides whether the plain constructor
 * runs or the defaults constructor fills in the absent lists. Writing always emits both keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VehicleInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VehicleInfoModel>() {
    /**
     * selectName returns the index of the matched key in this order, so the 0 and 1 branches in
     * fromJson must stay aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("VehicleTypes", "VehicleModels")

    private val vehicleTypesAdapter: JsonAdapter<List<VehicleTypeModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            VehicleTypeModel::class.java), emptySet(), "vehicleTypes")

    private val vehicleModelsAdapter: JsonAdapter<List<VehicleModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            VehicleModel::class.java), emptySet(), "vehicleModels")

    @Volatile
    private var constructorRef: Constructor<VehicleInfoModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(VehicleInfoModel)"

    override fun fromJson(reader: JsonReader): VehicleInfoModel {
        var vehicleTypes0: List<VehicleTypeModel>? = null
        var vehicleModels0: List<VehicleModel>? = null
        // The mask starts with all bits set; bit 0 stands for VehicleTypes and bit 1 for
        // VehicleModels, and a bit that is still set means its value was not read and the default
        // is needed.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected with a JsonDataException instead of
                    // falling back to the empty default.
                    vehicleTypes0 =
                            vehicleTypesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("vehicleTypes",
                            "VehicleTypes", reader)

                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    vehicleModels0 =
                            vehicleModelsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("vehicleModels",
                            "VehicleModels", reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both keys clears bits 0 and 1 and leaves 0xfffffffc, so the primary constructor
        // gets the read lists directly; a repeated key simply overwrites the earlier value.
        return if (mask0 == 0xfffffffc.toInt()) {
                    // All parameters
                    @Suppress("UNCHECKED_CAST")
                    VehicleInfoModel(
                    vehicleTypes = vehicleTypes0 as List<VehicleTypeModel>,
                    vehicleModels = vehicleModels0 as List<VehicleModel>
                )
                } else {
                    // Example: with only VehicleModels present the mask is 0xfffffffd, and bit 0
                    // stays set, so this constructor ignores the null vehicleTypes0 and uses
                    // emptyList(); the trailing null fills the marker parameter.
                    val localConstructor = constructorRef ?:
                                VehicleInfoModel::class.java
                        .getDeclaredConstructor(List::class.java, List::class.java,
                                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                                also { constructorRef = it }
                    localConstructor.newInstance(
                        vehicleTypes0,
                        vehicleModels0,
                        mask0,
                        null
                    )
                }
    }

    /**
     * Always writes both keys in a fixed order, even for empty lists; a null value fails
     * requireNotNull with an IllegalArgumentException.
     */
    override fun toJson(writer: JsonWriter, value_: VehicleInfoModel?) {
        requireNotNull(value_) {
            "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("VehicleTypes")
        vehicleTypesAdapter.toJson(writer, value_.vehicleTypes)
        writer.name("VehicleModels")
        vehicleModelsAdapter.toJson(writer, value_.vehicleModels)
        writer.endObject()
    }
}

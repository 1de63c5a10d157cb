/*
 * Converts OrderVehicleModel to and from a JSON object with the keys Vehicle_Id, Type, License and
 * Model. fromJson skips unknown keys, rejects explicit nulls, and uses a bitmask to track whether
 * the two defaulted properties, vehicleId and type, were read. License and Model have no default,
 * so their absence is checked separately. When both defaulted values are present it uses the plain
 * constructor; otherwise it uses a cached reflected default-argument constructor.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderVehicleModelJsonAdapter(moshi: Moshi) : JsonAdapter<OrderVehicleModel>() {

    /**
     * The index order here must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Vehicle_Id", "Type", "License", "Model")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "vehicleId")

    private val vehicleTypeAdapter: JsonAdapter<VehicleType> = moshi.adapter(VehicleType::class.java, emptySet(),
        "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "license")

    @Volatile
    private var constructorRef: Constructor<OrderVehicleModel>? = null

    override fun fromJson(reader: JsonReader): OrderVehicleModel {
        // These are placeholders; for an absent key the mask, not these values, decides what the
        // object gets.
        var vehicleId: Int? = 0
        var type: VehicleType? = null
        var license: String? = null
        var model: String? = null
        // Only bit 0 (vehicleId) and bit 1 (type) are ever cleared, while license and model rely
        // on staying null when their keys are absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    vehicleId = intAdapter.fromJson(reader)
                    if (vehicleId == null) {
                        throw Util.unexpectedNull("vehicleId", "Vehicle_Id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = vehicleTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "Type", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // The required strings have no mask bit: a JSON null fails at once, and an absent
                // key is caught after the loop.
                2 -> license = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("license", "License", reader)
                3 -> model = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("model", "Model", reader)
            }
        }
        reader.endObject()
        // A mask of 0xfffffffc means both vehicleId and type were read, so the cast and the
        // assertion below cannot fail.
        return if (mask0 == 0xfffffffc.toInt()) {
            OrderVehicleModel(
                vehicleId!!,
                type as VehicleType,
                license ?: throw Util.missingProperty("license", "License", reader),
                model ?: throw Util.missingProperty("model", "Model", reader)
            )
        } else {
            // With Vehicle_Id or Type missing, the set bits make this constructor use vehicleId 0
            // or type Van. For example, {"License":"A","Model":"B"} keeps mask -1 and yields
            // vehicleId 0 and type Van.
            val localConstructorRef = constructorRef
                ?: OrderVehicleModel::class.java.getDeclaredConstructor(
                    Int::class.java,
                    VehicleType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }

            // License is checked before Model, so when both are missing the error names License.
            localConstructorRef.newInstance(
                vehicleId,
                type,
                license ?: throw Util.missingProperty("license", "License", reader),
                model ?: throw Util.missingProperty("model", "Model", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderVehicleModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Vehicle_Id")
        intAdapter.toJson(writer, value_.vehicleId)
        writer.name("Type")
        vehicleTypeAdapter.toJson(writer, value_.type)
        writer.name("License")
        stringAdapter.toJson(writer, value_.license)
        writer.name("Model")
        stringAdapter.toJson(writer, value_.model)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "OrderVehicleModel" + ")"
    }
}

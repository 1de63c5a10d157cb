/*
 * Reads and writes VehicleTypeModel as a JSON object with the keys Type, Passengers and
 * ModelClass, handing each value to a Moshi adapter fetched once at construction. fromJson accepts
 * the keys in any order, skips unknown ones, throws on an explicit null, and fills absent keys
 * with the data class defaults. toJson always writes all three keys in a fixed order and refuses a
 * null model.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VehicleTypeModelJsonAdapter(moshi: Moshi): JsonAdapter<VehicleTypeModel>() {
    /**
     * The order of these names fixes the indexes the when in fromJson matches on: 0 is Type, 1 is
     * Passengers, 2 is ModelClass.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Type", "Passengers", "ModelClass")
    private val typeAdapter = moshi.adapter<VehicleType>(VehicleType::class.java, emptySet(), "type")
    private val passengersAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "passengers")
    private val modelClassAdapter = moshi.adapter<String>(String::class.java, emptySet(), "modelClass")
    override fun fromJson(reader: JsonReader): VehicleTypeModel {
        var type: VehicleType? = null
        var passengers: Int? = null
        var modelClass: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for a name not in options.
            when (reader.selectName(this.options)) {
                // An absent key leaves the local null so the default applies below, but an
                // explicit null throws; for example {"Passengers":4} yields Van, 4 and "".
                0 -> type = this.typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type", reader)
                1 -> passengers = this.passengersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passengers", "Passengers", reader)
                2 -> modelClass = this.modelClassAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelClass", "ModelClass", reader)
                -1 -> {
                    // The name and then its value must both be consumed to step past an unknown
                    // pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read wins.
        return VehicleTypeModel(type ?: VehicleType.Van, passengers ?: 0, modelClass ?: "")
    }

    override fun toJson(writer: JsonWriter, value: VehicleTypeModel?) {
        if (value == null) {
            // Null models can only be written through an adapter wrapped with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Type")
        this.typeAdapter.toJson(writer, value.type)
        writer.name("Passengers")
        this.passengersAdapter.toJson(writer, value.passengers)
        writer.name("ModelClass")
        this.modelClassAdapter.toJson(writer, value.modelClass)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(VehicleTypeModel)"
    }

}

/*
 * Converts CoordinateModel to and from a JSON object with keys Longitude and Latitude, using one
 * Double adapter for both. fromJson records in a bit mask which keys appeared. When both did, it
 * calls the constructor directly; otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection, so absent values take their declared defaults.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CoordinateModelJsonAdapter(moshi: Moshi) : JsonAdapter<CoordinateModel>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("Longitude", "Latitude")

    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter<Double>(Double::class.java, emptySet(),
                    "longitude")

    @Volatile
    private var constructorRef: Constructor<CoordinateModel>? = null

    override fun fromJson(reader: JsonReader): CoordinateModel? {
        // Every bit starts set. Bit 0 tracks Longitude and bit 1 tracks Latitude, and a bit still
        // set tells the synthetic constructor to use that parameter's default.
        var mask = -1
        var longitude = 0.0
        var latitude = 0.0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default.
                    longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
                            "Longitude", reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
                            "Latitude", reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All defaulted fields present: call the primary constructor directly
        return if (mask == 0xfffffffc.toInt()) {
            CoordinateModel(longitude, latitude)
        } else {
            // Example: if only Latitude is present, the mask is 0xfffffffd and bit 0 is still set,
            // so longitude falls back to its default of 0.0. The constructor is looked up once,
            // stored in constructorRef and reused on later calls.
            val localConstructor: Constructor<CoordinateModel> =
                    this.constructorRef ?: CoordinateModel::class.java.getDeclaredConstructor(Double::class.java,
                            Double::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(longitude, latitude, mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CoordinateModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("Latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CoordinateModel)"
    }
}

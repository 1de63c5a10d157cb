/*
 * Converts OrderTracking to and from a JSON object with the keys LocationAvailable, LocationTime,
 * Latitude, Longitude and Accuracy. fromJson reads the keys in any order, skips unknown ones and
 * rejects explicit nulls. It records in a bitmask which properties were present. When all five
 * were seen it calls the plain constructor; otherwise a reflected default-argument constructor
 * lets the class fill in the missing ones. toJson writes all five keys in a fixed order, and the
 * reflected constructor is looked up once and kept in a shared field.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderTrackingJsonAdapter(moshi: Moshi) : JsonAdapter<OrderTracking>() {

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LocationAvailable", "LocationTime", "Latitude",
        "Longitude", "Accuracy")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "locationAvailable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "locationTime")

    /**
     * This one Double adapter serves latitude, longitude and accuracy alike.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "latitude")

    /**
     * This is filled on the first decode that lacks a key; concurrent first calls may each look it
     * up and store an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<OrderTracking>? = null

    override fun fromJson(reader: JsonReader): OrderTracking {
        var locationAvailable: Boolean? = false
        var locationTime: Int? = 0
        var latitude: Double? = 0.0
        var longitude: Double? = 0.0
        var accuracy: Double? = 0.0
        // Bit i stays set while the i-th option is unread, and each branch clears its own bit, so
        // a key seen twice only overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a key not in options, both its name and its value are skipped so the
                    // reader moves on to the next property.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    locationAvailable = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for a present key is an error here rather than a
                    // fallback to the default.
                    if (locationAvailable == null) {
                        throw Util.unexpectedNull("locationAvailable", "LocationAvailable", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    locationTime = intAdapter.fromJson(reader)
                    if (locationTime == null) {
                        throw Util.unexpectedNull("locationTime", "LocationTime", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    latitude = doubleAdapter.fromJson(reader)
                    if (latitude == null) {
                        throw Util.unexpectedNull("latitude", "Latitude", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    longitude = doubleAdapter.fromJson(reader)
                    if (longitude == null) {
                        throw Util.unexpectedNull("longitude", "Longitude", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    accuracy = doubleAdapter.fromJson(reader)
                    if (accuracy == null) {
                        throw Util.unexpectedNull("accuracy", "Accuracy", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // All five bits cleared leaves 0xffffffe0, so every value was read and the non-null
        // assertions below hold.
        return if (mask0 == 0xffffffe0.toInt()) {
            OrderTracking(
                locationAvailable!!,
                locationTime!!,
                latitude!!,
                longitude!!,
                accuracy!!
            )
        } else {
            // Kotlin's default-argument constructor takes the mask plus a marker, and each bit
            // still set makes it use that property's default instead of the passed placeholder.
            // For example, input with only Latitude and Longitude gives mask 0xfffffff3, so
            // locationAvailable, locationTime and accuracy come from their defaults.
            val localConstructorRef = constructorRef
                ?: OrderTracking::class.java.getDeclaredConstructor(
                    Boolean::class.java,
                    Int::class.java,
                    Double::class.java,
                    Double::class.java,
                    Double::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            localConstructorRef.newInstance(
                locationAvailable,
                locationTime,
                latitude,
                longitude,
                accuracy,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderTracking?) {
        // A null value is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("LocationAvailable")
        booleanAdapter.toJson(writer, value_.locationAvailable)
        writer.name("LocationTime")
        intAdapter.toJson(writer, value_.locationTime)
        writer.name("Latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("Longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("Accuracy")
        doubleAdapter.toJson(writer, value_.accuracy)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "OrderTracking" + ")"
    }
}

/*
 * Reads and writes Fulfillment objects as JSON with Moshi, mapping AwaitingFulfillment, HighChance
 * and Connected to the matching properties. fromJson records in a bit mask which keys it has seen.
 * When all three appear, it calls the constructor directly. Otherwise it builds the object through
 * Kotlin's default-arguments constructor, found by reflection and cached in constructorRef, so
 * each missing key gets its declared default. One Int adapter serves both HighChance and
 * Connected, and toJson writes all three keys in a fixed order but rejects a null Fulfillment.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class FulfillmentJsonAdapter(moshi: Moshi) : JsonAdapter<Fulfillment>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("AwaitingFulfillment", "HighChance", "Connected")
    private val awaitingFulfillmentAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "awaitingFulfillment")
    private val highChanceAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int>(
            Int::class.javaObjectType,
            emptySet(),
            "highChance",
        )
    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads make the
     * first call together, each may look it up and the last store stays.
     */
    @Volatile
    private var constructorRef: Constructor<Fulfillment>? = null
    override fun fromJson(reader: JsonReader): Fulfillment {
        var awaitingFulfillment: Boolean = false
        var highChance: Int? = null
        var connected: Int? = null
        // Bits 0, 1 and 2 stand for AwaitingFulfillment, HighChance and Connected and stay set
        // until that key is read; a bit still set tells the default constructor to use that
        // property's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here, while HighChance and Connected accept null.
                    awaitingFulfillment = awaitingFulfillmentAdapter.fromJson(reader) ?: throw unexpectedNull("awaitingFulfillment", "AwaitingFulfillment", reader)
                    mask = mask and -2
                }
                1 -> {
                    highChance = highChanceAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    connected = highChanceAdapter.fromJson(reader)
                    mask = mask and -5
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is ~7, meaning all three bits were cleared; for example, a body with only
        // AwaitingFulfillment and Connected gives -1 & -2 & -5 = -6, bit 1 stays set, and
        // HighChance takes its default.
        return if (mask == -8) {
            Fulfillment(
                awaitingFulfillment = awaitingFulfillment,
                highChance = highChance,
                connected = connected,
            )
        } else {
            val localConstructor: Constructor<Fulfillment> = this.constructorRef ?:
                Fulfillment::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(awaitingFulfillment, highChance, connected, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Fulfillment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AwaitingFulfillment")
        awaitingFulfillmentAdapter.toJson(writer, value_.awaitingFulfillment)
        writer.name("HighChance")
        highChanceAdapter.toJson(writer, value_.highChance)
        writer.name("Connected")
        highChanceAdapter.toJson(writer, value_.connected)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("Fulfillment").append(')') }
}

/*
 * Reads and writes OrderRoad as a JSON object with the keys "RoadId" and "Sequence". One Int
 * adapter parses both values. fromJson skips unknown keys and clears one bit of a mask for each
 * known key it reads. If both keys were present it builds the object directly; otherwise it calls,
 * by reflection, the cached constructor that takes a defaults mask, so each missing value falls
 * back to its declared default of zero. toJson always writes both keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class OrderRoadJsonAdapter(moshi: Moshi) : JsonAdapter<OrderRoad>() {
    /**
     * Index 0 is RoadId and index 1 is Sequence; the when branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RoadId", "Sequence")

    /**
     * Both properties are Int, so this single adapter serves both.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "roadId")

    @Volatile
    private var constructorRef: Constructor<OrderRoad>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("OrderRoad").append(')') }

    override fun fromJson(reader: JsonReader): OrderRoad {
        var roadId: Int = 0
        var sequence: Int = 0
        // Each bit cleared marks a property read from JSON; set bits fall back to constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for either key throws unexpectedNull instead of defaulting to
                    // zero.
                    roadId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("roadId", "RoadId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    sequence = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sequence", "Sequence", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue is needed after skipName so the reader moves past the unknown
                    // value before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"RoadId":5} gives mask0 = 0xfffffffe, which is not 0xfffffffc, so the defaults
        // path runs and sequence becomes 0.
        if (mask0 == 0xfffffffc.toInt()) {
            return OrderRoad(
                roadId = roadId,
                sequence = sequence
            )
        } else {
            // The parameter list is two Ints for the properties, an Int mask and the marker type.
            val localConstructor: Constructor<OrderRoad> = this.constructorRef
                ?: OrderRoad::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(roadId, sequence, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: OrderRoad?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("RoadId")
        intAdapter.toJson(writer, value.roadId)
        writer.name("Sequence")
        intAdapter.toJson(writer, value.sequence)
        writer.endObject()
    }
}

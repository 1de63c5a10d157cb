/*
 * Maps RoadFee to and from a JSON object with the keys Type and Fee for Moshi. fromJson reads both
 * keys in any order, skips any others, and clears a mask bit when Fee is seen. A present Fee leads
 * to the plain constructor, while an absent one leads to a cached reflective constructor that
 * applies the zero default. toJson always writes both keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RoadFeeJsonAdapter(moshi: Moshi) : JsonAdapter<RoadFee>() {
    private val options = JsonReader.Options.of("Type", "Fee")
    private val typeAdapter = moshi.adapter<VehicleType>(VehicleType::class.java, emptySet(), "type")
    private val feeAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "fee")

    @Volatile
    private var constructorRef: Constructor<RoadFee>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RoadFee)"

    override fun fromJson(reader: JsonReader): RoadFee? {
        var type: VehicleType? = null
        // Starts at 0 so that a value exists even when Fee is missing; in that case mask bit 1
        // stays set, and the constructor's own default is used instead.
        var fee: Int? = 0

        reader.beginObject()
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type =
                            typeAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("type", "Type", reader)
                }
                1 -> {
                    fee =
                            feeAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull("fee", "Fee", reader)
                    // Clears bit 1: -1 becomes 0xfffffffd, exactly the value the check after the
                    // loop tests for.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffd.toInt()) { // All default-valued parameters were read; use the primary constructor
            @Suppress("UNCHECKED_CAST")
            return RoadFee(
                    type ?: throw Util.missingProperty("type", "Type", reader), fee!!
            )
        }

        // For example, an object holding only Type leaves mask0 at -1, so this path runs with bit
        // 1 set and fee resolves to 0; a missing Type still throws missingProperty.
        val constructor: Constructor<RoadFee> =
                this.constructorRef ?: RoadFee::class.java.getDeclaredConstructor(
                        VehicleType::class.java,
                        Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        val result =
                constructor.newInstance(
                        type
                                ?: throw Util.missingProperty("type", "Type", reader),
                        fee,
                        mask0, null
                )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RoadFee?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }

        writer.beginObject()
        writer.name("Type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("Fee")
        feeAdapter.toJson(writer, value_.fee)
        writer.endObject()
    }
}

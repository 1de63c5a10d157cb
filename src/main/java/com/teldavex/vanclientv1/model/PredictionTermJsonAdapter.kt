/*
 * Converts PredictionTerm objects to and from JSON objects with "value" and "length" keys through
 * Moshi, using field adapters taken from the given Moshi instance. Writing emits both keys in a
 * fixed order. Reading records in a bitmask which keys arrived. When both keys arrive, the primary
 * constructor is called directly. Otherwise a reflective constructor that takes the mask is looked
 * up, cached in constructorRef and used instead.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.util.Objects

class PredictionTermJsonAdapter(moshi: Moshi) : JsonAdapter<PredictionTerm>() {
    @Volatile
    private var constructorRef: Constructor<PredictionTerm>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("value", "length")
    private val valueAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "value")
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "length")

    override fun toJson(writer: JsonWriter, value_: PredictionTerm?) {
        // A null PredictionTerm fails here with a NullPointerException, so callers that may hold
        // null must wrap this adapter with nullSafe().
        val value_ = Objects.requireNonNull(value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_!!.value)
        writer.name("length")
        lengthAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(")
        sb.append("PredictionTerm")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PredictionTerm {
        reader.beginObject()
        // Starts with every bit set; bit 0 stands for "value" and bit 1 for "length", and each bit
        // is cleared when its key is read.
        var mask0: Int = -1
        var value__: String? = null
        var length: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for a key not in options, so both its name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    value__ = valueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    length = lengthAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("length", "length", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: if only "value" is read, mask0 is 0xfffffffe rather than 0xfffffffc, so the
        // else branch runs and the still-set bit 1 makes the constructor apply length's default.
        return if (mask0 == 0xfffffffc.toInt()) {
            PredictionTerm(value = value__ as String, length = length!!)
        } else {
            // Some properties were absent: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<PredictionTerm> = this.constructorRef
                ?: PredictionTerm::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // If "value" never arrived, value__ is null here and bit 0 is still set, so the
            // constructor uses its default instead; the trailing null fills the marker parameter.
            localConstructor.newInstance(value__, length, mask0, null)
        }
    }
}

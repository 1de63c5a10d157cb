/*
 * Reads and writes PredictionMatched objects with the keys length and offset, recording which keys
 * were seen in a bit mask. When both appear, the primary constructor is called. Otherwise a
 * reflected constructor that takes the mask applies the zero defaults to the missing fields.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class PredictionMatchedJsonAdapter(moshi: Moshi) : JsonAdapter<PredictionMatched?>() {
    private val options: JsonReader.Options = JsonReader.Options.of("length", "offset")
    /**
     * A single primitive int adapter is shared by both fields. JSON null for either one is
     * rejected rather than defaulted.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "length")

    /**
     * Reflected default-arguments constructor, looked up on first need and reused after that.
     * Volatile makes a stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PredictionMatched?>? = null
    override fun fromJson(reader: JsonReader): PredictionMatched? {
        // Every bit starts set, meaning "use the default". Bit 0 is length and bit 1 is offset,
        // and each is cleared when its key is read.
        var mask0 = -1
        var length: Int? = 0
        var offset: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    length = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("length", "length", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    offset = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("offset", "offset", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor directly
        return if (mask0 == 0xfffffffc.toInt()) {
            PredictionMatched(length!!, offset!!)
        } else {
            // For example, if only length is read, the mask is -1 and not 1 = 0xfffffffe. Bit 1 is
            // still set, so the constructor ignores the passed offset and uses its default.
            val localConstructor: Constructor<PredictionMatched?>? = this.constructorRef ?:
            PredictionMatched::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's shape: the two ints, then the mask, then null for
            // the marker parameter.
            localConstructor!!.newInstance(length, offset, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PredictionMatched?) {
        Objects.requireNonNull(value_,
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("length")
        intAdapter.toJson(writer, value_!!.length)
        writer.name("offset")
        intAdapter.toJson(writer, value_.offset)
        writer.endObject()
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(47)
        builder.append("GeneratedJsonAdapter(").append("PredictionMatched").append(')')
        return builder.toString()
    }
}

/*
 * Moshi adapter for V2, whose JSON is an object with one "endpoints" key. Its EndPoints value is
 * handled by the adapter Moshi provides for that type. Reading fails if the key is absent or null.
 * Writing always emits exactly that one key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class V2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<V2>() {
    /**
     * A key matches only as exactly "endpoints"; any other spelling takes the -1 branch and is
     * ignored.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endpoints")
    private val endpointsAdapter: JsonAdapter<EndPoints> = moshi.adapter(EndPoints::class.java,
            emptySet(), "endpoints")

    override fun fromJson(reader: JsonReader): V2 {
        var endpoints: EndPoints? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "endpoints" appears twice, the later value replaces the earlier one.
                0 -> endpoints = endpointsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("endpoints", "endpoints", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped, so extra fields in the response do not cause a
                    // failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {} gets through the loop and throws here.
        return V2(
                endpoints = endpoints ?: throw Util.missingProperty("endpoints", "endpoints",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: V2?) {
        // Null input is refused, and nullSafe() is needed to write a null V2.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endpoints")
        endpointsAdapter.toJson(writer, value.endpoints)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(V2)"
}

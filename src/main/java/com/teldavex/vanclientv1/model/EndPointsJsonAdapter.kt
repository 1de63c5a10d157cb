/*
 * Converts EndPoints to and from a JSON object with a single "baseUrl" key. fromJson loops over
 * the object's fields and reads the matching value through Moshi's String adapter. It skips names
 * and values it does not recognise. toJson writes the key back the same way. Reading throws if
 * baseUrl is missing or null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EndPointsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EndPoints>() {
    private val options: JsonReader.Options = JsonReader.Options.of("baseUrl")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "baseUrl")

    override fun toString(): String = "GeneratedJsonAdapter(EndPoints)"


    override fun fromJson(reader: JsonReader): EndPoints? {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var baseUrl: String? = null
        while (_reader.hasNext()) {
            // Index 0 is baseUrl; -1 covers every other name.
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    // If baseUrl appears twice, the later value replaces the earlier one.
                    baseUrl = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("baseUrl",
                            "baseUrl", _reader)
                }
            }
        }
        _reader.endObject()
        // Absent baseUrl throws missingProperty, because the constructor has no default for it.
        return EndPoints(
                baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", _reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EndPoints?): Unit {
        val value_ = value
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value_.baseUrl)
        writer.endObject()
    }
}

/*
 * Converts EVO to and from a JSON object with a single "endpoints" key. fromJson walks the
 * object's fields and matches each name against the prepared options. It hands the nested value to
 * the EndPoints adapter obtained from Moshi. toJson writes the same key back through that adapter.
 * Reading fails if the key is absent or null, and any other key is skipped.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EVOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EVO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("endpoints")
    private val endpointsAdapter: JsonAdapter<EndPoints> =
        moshi.adapter(EndPoints::class.java, emptySet(), "endpoints")

    override fun toString(): String = "GeneratedJsonAdapter(EVO)"


    override fun fromJson(reader: JsonReader): EVO? {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var endpoints: EndPoints? = null
        while (_reader.hasNext()) {
            // selectName returns the index of the matched option, here only 0, or -1 for any other
            // name.
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    // A repeated endpoints key overwrites the earlier value, so the last one read
                    // wins.
                    endpoints = endpointsAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("endpoints",
                            "endpoints", _reader)
                }
            }
        }
        _reader.endObject()
        // Throws missingProperty if the object never contained endpoints, since EVO has no default
        // for it.
        return EVO(
                endpoints = endpoints ?: throw Util.missingProperty("endpoints", "endpoints", _reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EVO?): Unit {
        val value_ = value
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endpoints")
        endpointsAdapter.toJson(writer, value_.endpoints)
        writer.endObject()
    }
}

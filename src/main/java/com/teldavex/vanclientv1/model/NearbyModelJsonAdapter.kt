/*
 * Reads and writes NearbyModel as a JSON object with one required integer key. fromJson skips
 * unknown keys, throws on a JSON null for the key, and throws when the key never appears, since
 * there is no default to fall back on. toJson writes that single key back.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NearbyModelJsonAdapter(moshi: Moshi) : JsonAdapter<NearbyModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("NearByRegionId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "nearbyRegionId")

    override fun fromJson(reader: JsonReader): NearbyModel {
        reader.beginObject()
        // Null here only means "not seen yet", because a JSON null value throws at once below.
        var nearbyRegionId: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    nearbyRegionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nearbyRegionId", "NearByRegionId", reader
                    )
                }
            }
        }
        reader.endObject()

        // Example: {} or {"Other": 1} leaves the id null and ends in a missing-property error.
        return if (nearbyRegionId == null) {
            throw Util.missingProperty("nearbyRegionId", "NearByRegionId", reader)
        } else NearbyModel(
            nearbyRegionId
        )
    }

    override fun toJson(writer: JsonWriter, value: NearbyModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("NearByRegionId")
        // The id is written under "NearByRegionId", the same key the reader expects.
        intAdapter.toJson(writer, value.nearbyRegionId)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(NearbyModel)"
}

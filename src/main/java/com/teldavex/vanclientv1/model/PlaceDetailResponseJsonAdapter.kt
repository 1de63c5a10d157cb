/*
 * Reads and writes the JSON object with the keys result and status as a PlaceDetailResponse,
 * passing each value to an adapter that Moshi supplies when this class is built. fromJson takes
 * the keys in any order and skips unknown keys. A repeated key keeps the last value read. It fails
 * if either key is missing or holds JSON null. toJson always writes both keys in the same order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceDetailResponse>() {
    /**
     * selectName returns a position in this list, 0 for result and 1 for status, or -1 for any
     * other name, so this order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "status")

    private val resultAdapter: JsonAdapter<PlaceDetail> =
        moshi.adapter(PlaceDetail::class.java, emptySet(), "result")

    private val statusAdapter: JsonAdapter<PlaceStatus> =
        moshi.adapter(PlaceStatus::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): PlaceDetailResponse {
        var result: PlaceDetail? = null
        var status: PlaceStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                }

                1 -> {
                    status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The checks for missing keys run only after endObject, so a reply with only status is
        // read to its closing brace and then fails because result is absent.
        reader.endObject()
        if (result == null) {
            throw Util.missingProperty("result", "result", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }

        return PlaceDetailResponse(
            result = result,
            status = status
        )
    }

    override fun toJson(writer: JsonWriter, value: PlaceDetailResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlaceDetailResponse)"
    }
}

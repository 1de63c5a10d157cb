/*
 * Maps a geocoding reply to PlaceGeocodeResponse and back, using adapters that Moshi supplies when
 * this class is built. The list adapter reads each element with Moshi's adapter for PlaceGeocode.
 * fromJson takes the keys in any order and skips unknown ones. results falls back to an empty list
 * and plus_code to null. toJson writes all three keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * plus_code is optional, as in PlaceGeocode: error and zero-results replies have none.
 */
class PlaceGeocodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceGeocodeResponse>() {
    /**
     * Positions 0, 1 and 2 are the values selectName returns for status, results and plus_code,
     * which the when in fromJson depends on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "results", "plus_code"
    )

    private val statusAdapter: JsonAdapter<PlaceStatus> =
        moshi.adapter(PlaceStatus::class.java, emptySet(), "status")

    private val resultsAdapter: JsonAdapter<List<PlaceGeocode>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, PlaceGeocode::class.java
            ), emptySet(), "results"
        )

    private val plusCodeAdapter: JsonAdapter<PlacePlusCode> =
        moshi.adapter(PlacePlusCode::class.java, emptySet(), "plusCode")

    override fun fromJson(reader: JsonReader): PlaceGeocodeResponse {
        var status: PlaceStatus? = null
        var results: List<PlaceGeocode>? = null
        var plusCode: PlacePlusCode? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status =
                    statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                // A results key holding JSON null throws, whereas a reply with no results key is
                // accepted and gets an empty list.
                1 -> results =
                    resultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results", "results", reader)
                2 -> plusCode = plusCodeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // skipName must come first, because selectName does not consume a name it
                    // fails to match.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // status has no default, so it must have been seen.
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        // Example: a reply with status and an unknown extra key skips the extra key and returns
        // that status, an empty results list and a null plusCode.
        return PlaceGeocodeResponse(status, results ?: emptyList(), plusCode)
    }

    override fun toJson(writer: JsonWriter, value: PlaceGeocodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("results")
        resultsAdapter.toJson(writer, value.results)
        writer.name("plus_code")
        plusCodeAdapter.toJson(writer, value.plusCode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlaceGeocodeResponse)"
    }
}

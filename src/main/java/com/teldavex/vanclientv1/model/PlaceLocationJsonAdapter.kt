/*
 * Converts PlaceLocation to and from a JSON object with numeric lat and lng keys, using one Double
 * adapter for both. fromJson accepts the keys in any order and skips unknown keys, while toJson
 * always writes lat and then lng.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceLocationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlaceLocation>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lat",
            "lng")

    /**
     * This one adapter serves lng as well, although it was requested under the name lat.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "lat")

    public override fun fromJson(reader: JsonReader): PlaceLocation {
        // Missing coordinates fall back to 0.0
        var lat: Double = 0.0
        var lng: Double = 0.0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null coordinate throws instead of keeping the 0.0 default.
                    lat = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lat", "lat", reader)
                }
                1 -> {
                    lng = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lng", "lng", reader)
                }
                -1 -> {
                    // Unrecognised keys, including nested objects, are consumed whole so that
                    // parsing stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"lat":1.5,"alt":3} gives PlaceLocation(1.5, 0.0), because alt is skipped and
        // lng keeps its default.
        return PlaceLocation(
                lat = lat,
                lng = lng
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlaceLocation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        doubleAdapter.toJson(writer, value_.lng)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(PlaceLocation)"
}

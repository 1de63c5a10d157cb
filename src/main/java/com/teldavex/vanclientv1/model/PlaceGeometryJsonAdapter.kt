/*
 * Converts PlaceGeometry to and from a JSON object with the keys location, location_type and
 * viewport. fromJson accepts the keys in any order, hands each value to an adapter obtained from
 * the Moshi instance given to the constructor, and skips unknown keys. toJson writes all three
 * keys in a fixed order. location and viewport must be present and non-null, while a missing
 * location_type becomes an empty string.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceGeometryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlaceGeometry>() {

    /**
     * selectName returns a position in this list, so the when branches 0, 1 and 2 rely on this
     * order; reordering the strings means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location",
            "location_type",
            "viewport")

    /**
     * The last argument names the property in error messages, here location.
     */
    private val locationAdapter: JsonAdapter<PlaceLocation> = moshi.adapter(PlaceLocation::class.java,
            emptySet(), "location")

    private val locationTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "locationType")

    private val viewportAdapter: JsonAdapter<PlaceViewport> = moshi.adapter(PlaceViewport::class.java,
            emptySet(), "viewport")

    public override fun fromJson(reader: JsonReader): PlaceGeometry {
        var location: PlaceLocation? = null
        var locationType: String? = null
        var viewport: PlaceViewport? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws for each key, even location_type, which falls back
                // to a default only when the key is absent.
                0 -> location = locationAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("location", "location", reader)
                1 -> locationType = locationTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("locationType", "location_type", reader)
                2 -> viewport = viewportAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("viewport", "viewport", reader)
                -1 -> {
                    // -1 marks a name not in options; skipping both the name and its value lets
                    // the loop continue at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read wins. Example:
        // {"location":{...},"viewport":{...}} yields locationType "".
        return PlaceGeometry(
                location ?: throw Util.missingProperty("location", "location", reader),
                locationType ?: "",
                viewport ?: throw Util.missingProperty("viewport", "viewport", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlaceGeometry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("location_type")
        locationTypeAdapter.toJson(writer, value_.locationType)
        writer.name("viewport")
        viewportAdapter.toJson(writer, value_.viewport)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(PlaceGeometry)"
}

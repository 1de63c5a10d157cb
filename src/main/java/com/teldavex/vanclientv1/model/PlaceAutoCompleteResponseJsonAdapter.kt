/*
 * Converts PlaceAutoCompleteResponse to and from a JSON object with status and predictions,
 * passing each value to the adapters Moshi supplies for PlaceStatus and for a list of Prediction.
 * Neither property has a fallback, so reading needs no mask or reflection. It collects the values
 * in any key order, skips unknown keys and checks that both are present only after the object
 * closes. Writing emits both keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PlaceAutoCompleteResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaceAutoCompleteResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "predictions")

    private val placeStatusAdapter: JsonAdapter<PlaceStatus> =
        moshi.adapter(PlaceStatus::class.java, emptySet(), "status")

    private val listOfPredictionAdapter: JsonAdapter<List<Prediction>> =
        moshi.adapter<List<Prediction>>(
            Types.newParameterizedType(
                List::class.java,
                Prediction::class.java,
            ),
            emptySet(),
            "predictions",
        )

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("PlaceAutoCompleteResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): PlaceAutoCompleteResponse {
        var status: PlaceStatus? = null
        var predictions: List<Prediction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the value read earlier.
            when (reader.selectName(this.options)) {
                // An explicit null fails with unexpectedNull, which is a separate error from the
                // missingProperty thrown for an absent key.
                0 -> status =
                    this.placeStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status",
                        "status",
                        reader,
                    )
                1 ->
                    predictions =
                        this.listOfPredictionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "predictions",
                            "predictions",
                            reader,
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so an object that lacks a key fails once it
        // has been fully consumed, and status is checked before predictions.
        return PlaceAutoCompleteResponse(
            status = status ?: throw Util.missingProperty("status", "status", reader),
            predictions = predictions ?: throw Util.missingProperty("predictions", "predictions", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PlaceAutoCompleteResponse?,
    ) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        // Always writes both keys, so an empty predictions list comes out as an empty array.
        writer.beginObject()
        writer.name("status")
        this.placeStatusAdapter.toJson(writer, value_.status)
        writer.name("predictions")
        this.listOfPredictionAdapter.toJson(writer, value_.predictions)
        writer.endObject()
    }
}

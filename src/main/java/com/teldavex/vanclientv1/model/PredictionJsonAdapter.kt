/*
 * Converts a place-prediction JSON object to and from Prediction, mapping snake_case keys such as
 * place_id onto its nine constructor arguments. fromJson walks the object once. It matches each
 * key to an index in options, hands the value to a per-type adapter built once from the Moshi
 * instance, and skips unknown keys. Values collect in locals and are checked only after endObject,
 * so key order does not matter and a repeated key keeps its last value. toJson writes all nine
 * keys back in a fixed order through the same adapters.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class PredictionJsonAdapter(moshi: Moshi) : JsonAdapter<Prediction>() {
    /**
     * The position of each key here is the index that selectName returns, so the when branches in
     * fromJson must be renumbered if a key is added, removed or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "description", "distance_meters", "id", "matched_substrings", "place_id", "reference",
        "structured_formatting", "terms", "types"
    )
    /**
     * One String adapter serves description, place_id and reference. JSON null for any of them is
     * rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "description")
    /**
     * Boxed Int type, so distance_meters and id may be absent or JSON null and stay null.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "distanceMeters")
    private val matchedSubstringsAdapter: JsonAdapter<List<PredictionMatched>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PredictionMatched::class.java), emptySet(),
        "matchedSubstrings"
    )
    /**
     * Nullable result: structured_formatting is the only object-valued key that may be null or
     * absent.
     */
    private val structuredFormattingAdapter: JsonAdapter<PredictionStructuredFormatting?> =
        moshi.adapter(
            PredictionStructuredFormatting::class.java, emptySet(),
            "structuredFormatting"
        )
    private val termsAdapter: JsonAdapter<List<PredictionTerm>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PredictionTerm::class.java), emptySet(),
        "terms"
    )
    private val typesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "types"
    )

    override fun fromJson(reader: JsonReader): Prediction {
        var description: String? = null
        var distanceMeters: Int? = null
        var id: Int? = null
        var matchedSubstrings: List<PredictionMatched>? = null
        var placeId: String? = null
        var reference: String? = null
        var structuredFormatting: PredictionStructuredFormatting? = null
        var terms: List<PredictionTerm>? = null
        var types_: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 without consuming the name.
            // That is why the unknown branch must skip both the name and the value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with JSON null throws here. An absent key is caught later
                // by missingProperty.
                0 -> description = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("description", "description", reader)

                // No null check: a null or missing distance_meters or id passes through as null.
                1 -> distanceMeters = intAdapter.fromJson(reader)
                2 -> id = intAdapter.fromJson(reader)
                3 -> matchedSubstrings = matchedSubstringsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "matchedSubstrings",
                        "matched_substrings", reader
                    )

                4 -> placeId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("placeId", "place_id", reader)

                5 -> reference = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reference", "reference", reader)

                6 -> structuredFormatting = structuredFormattingAdapter.fromJson(reader)
                7 -> terms = termsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("terms", "terms", reader)

                8 -> types_ = typesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("types_", "types", reader)
            }
        }
        // Required values are checked in argument order. For example, an object holding only
        // description fails on matched_substrings, the first required argument still missing.
        reader.endObject()
        return Prediction(
            description ?: throw Util.missingProperty("description", "description", reader),
            distanceMeters,
            id,
            matchedSubstrings ?: throw Util.missingProperty(
                "matchedSubstrings",
                "matched_substrings", reader
            ),
            placeId ?: throw Util.missingProperty("placeId", "place_id", reader),
            reference ?: throw Util.missingProperty("reference", "reference", reader),
            structuredFormatting,
            terms ?: throw Util.missingProperty("terms", "terms", reader),
            types_ ?: throw Util.missingProperty("types_", "types", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Prediction?) {
        // Null input fails at once with a NullPointerException carrying this message. The value!!
        // below relies on this check.
        Objects.requireNonNull(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // The keys mirror the names fromJson reads, so this adapter can read its own output back.
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value!!.description)
        writer.name("distance_meters")
        intAdapter.toJson(writer, value.distanceMeters)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("matched_substrings")
        matchedSubstringsAdapter.toJson(writer, value.matchedSubstrings)
        writer.name("place_id")
        stringAdapter.toJson(writer, value.placeId)
        writer.name("reference")
        stringAdapter.toJson(writer, value.reference)
        writer.name("structured_formatting")
        structuredFormattingAdapter.toJson(writer, value.structuredFormatting)
        writer.name("terms")
        termsAdapter.toJson(writer, value.terms)
        writer.name("types")
        typesAdapter.toJson(writer, value.types)
        writer.endObject()
    }

    /**
     * Builds a fixed label naming Prediction. The capacity of 35 is only an initial size hint.
     */
    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(35)
        builder.append("GeneratedJsonAdapter(").append("Prediction").append(')')
        return builder.toString()
    }
}

/*
 * Reads and writes BackendConfig as a JSON object with the keys "v2" and "evo", handing each
 * nested value to the adapter Moshi supplies for V2 or EVO. fromJson collects both values in a
 * loop over the object's keys, ignores any other keys, and throws if either is missing or null.
 * toJson writes v2 then evo.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class BackendConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BackendConfig>() {
    /**
     * selectName returns 0 for "v2" and 1 for "evo", which are the indices the when branches below
     * rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("v2", "evo")
    private val v2Adapter: JsonAdapter<V2> = moshi.adapter<V2>(V2::class.java, emptySet(), "v2")
    private val evoAdapter: JsonAdapter<EVO> = moshi.adapter<EVO>(EVO::class.java, emptySet(), "evo")

    override fun fromJson(reader: JsonReader): BackendConfig {
        reader.beginObject()
        var v2: V2? = null
        var evo: EVO? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null nested object is rejected as soon as it is read, rather than at
                // construction.
                0 -> v2 = v2Adapter.fromJson(reader) ?: throw unexpectedNull(
                    "v2", "v2", reader
                )

                1 -> evo = evoAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "evo", "evo", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognized keys and their whole values, including nested objects, are
                    // skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys are required; for example {"v2":{...}} alone throws missingProperty for evo.
        return BackendConfig(
            v2 = v2 ?: throw missingProperty("v2", "v2", reader),
            evo = evo ?: throw missingProperty("evo", "evo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BackendConfig?) {
        if (value == null) {
            // Null cannot be written directly; wrapping with nullSafe handles that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("v2")
        v2Adapter.toJson(writer, value.v2)
        writer.name("evo")
        evoAdapter.toJson(writer, value.evo)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BackendConfig)"
    }
}

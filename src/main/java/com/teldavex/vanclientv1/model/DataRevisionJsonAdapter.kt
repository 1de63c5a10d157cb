/*
 * Converts DataRevision to and from a JSON object keyed Item, Revision and LastUpdate. fromJson
 * walks the object once, matches each key against a prebuilt options table, and hands values to an
 * enum adapter or a shared Int adapter. It builds the result only after all three keys were seen.
 * toJson writes the same three keys in fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataRevisionJsonAdapter(moshi: Moshi) : JsonAdapter<DataRevision>() {

    /**
     * Order matters: selectName returns 0, 1 or 2 by position here, and the when branches below
     * depend on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Item", "Revision", "LastUpdate")

    private val itemAdapter: JsonAdapter<DataRevisionType> =
        moshi.adapter(DataRevisionType::class.java, emptySet(), "item")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "revision")

    override fun fromJson(reader: JsonReader): DataRevision {
        reader.beginObject()
        var item: DataRevisionType? = null
        var revision: Int? = null
        var lastUpdate: Int? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key just
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> item = itemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("item", "Item", reader)
                1 -> revision = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("revision", "Revision", reader)
                2 -> lastUpdate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastUpdate", "LastUpdate", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key holding JSON null already failed above with unexpectedNull; an absent key fails
        // here with missingProperty, e.g. {"Item":"TollList","Revision":3} throws for LastUpdate.
        return DataRevision(
                item ?: throw Util.missingProperty("item", "Item", reader),
                revision ?: throw Util.missingProperty("revision", "Revision", reader),
                lastUpdate ?: throw Util.missingProperty("lastUpdate", "LastUpdate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataRevision?) {
        // Null is rejected rather than written as JSON null; callers needing that wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Item")
        itemAdapter.toJson(writer, value_.item)
        writer.name("Revision")
        intAdapter.toJson(writer, value_.revision)
        writer.name("LastUpdate")
        intAdapter.toJson(writer, value_.lastUpdate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DataRevision)"
}

/*
 * Converts PlacePlusCode to and from a JSON object with the keys compound_code and global_code.
 * compound_code is nullable, so a missing or null value becomes null. A missing global_code
 * becomes an empty string, but an explicit null throws. toJson writes both keys every time,
 * passing a null compound code to its adapter.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlacePlusCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlacePlusCode>() {

    private val options: JsonReader.Options = JsonReader.Options.of("compound_code",
            "global_code")

    /**
     * This adapter is typed as nullable String, unlike globalCodeAdapter, which matches the
     * absence of a null check in branch 0.
     */
    private val compoundCodeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "compoundCode")

    private val globalCodeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "globalCode")

    public override fun fromJson(reader: JsonReader): PlacePlusCode {
        var compoundCode: String? = null
        var globalCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is stored as null here.
                0 -> compoundCode = compoundCodeAdapter.fromJson(reader)
                1 -> globalCode = globalCodeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("globalCode", "global_code", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"global_code":"X"} gives compoundCode null and globalCode "X"; {} gives null
        // and "".
        return PlacePlusCode(
                compoundCode = compoundCode,
                globalCode = globalCode ?: ""
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlacePlusCode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("compound_code")
        compoundCodeAdapter.toJson(writer, value_.compoundCode)
        writer.name("global_code")
        globalCodeAdapter.toJson(writer, value_.globalCode)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(PlacePlusCode)"
}

/*
 * Converts EnumTranslateModel to and from JSON with Moshi, sharing one String adapter across the
 * three text fields and using a separate adapter for Language. No property has a default, so
 * fromJson collects values into nullable locals and builds the model only after the whole object
 * is read. toJson writes all four keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnumTranslateModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnumTranslateModel>() {
    /**
     * Index order here matches the when branches below; names not listed return -1 and are
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Type", "Name", "Language", "Value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val languageAdapter: JsonAdapter<Language> = moshi.adapter(Language::class.java, emptySet(), "language")

    override fun fromJson(reader: JsonReader): EnumTranslateModel {
        var type: String? = null
        var name: String? = null
        var language: Language? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any key throws at once, since none of the properties is
                    // nullable.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type",
                        reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name",
                        reader)
                }
                2 -> {
                    language = languageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
                        "Language", reader)
                }
                3 -> {
                    value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "Value", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which throws missingProperty; for
        // example, an object with only Type, Name and Value fails on Language.
        return EnumTranslateModel(
            type = type ?: throw Util.missingProperty("type", "Type", reader),
            name = name ?: throw Util.missingProperty("name", "Name", reader),
            language = language ?: throw Util.missingProperty("language", "Language", reader),
            value = value_ ?: throw Util.missingProperty("value__", "Value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EnumTranslateModel?) {
        // Null input is rejected; a caller needing null output wraps the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("Name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("Language")
        languageAdapter.toJson(writer, value_.language)
        writer.name("Value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EnumTranslateModel)"
}

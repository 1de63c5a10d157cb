/*
 * Moshi adapter that maps the single JSON key "1" to ClientConfig.version. Unlike the Charge
 * adapter, version has no default, so decoding fails both on an explicit null and on a missing
 * key. toJson writes only that one key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ClientConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("1")

    private val versionAdapter: JsonAdapter<VersionConfig> = moshi.adapter(VersionConfig::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): ClientConfig {
        var version: VersionConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "1" fails right away at the key.
                0 -> version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "1", reader)

                -1 -> {
                    // Other keys are skipped, so only "1" affects the result.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "1" is detected only after the whole object has been read, and it is then
        // reported as a missing property.
        return ClientConfig(version = version ?: throw Util.missingProperty("version", "1", reader))
    }

    override fun toJson(writer: JsonWriter, value: ClientConfig?) {
        // A null ClientConfig cannot be written directly; callers must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("1")
        versionAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientConfig)"
}

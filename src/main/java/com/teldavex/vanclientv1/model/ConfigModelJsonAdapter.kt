/*
 * Reads and writes ConfigModel as a JSON object with keys backend and app, handing each value to
 * the Moshi adapter for its type. fromJson walks the object once, matches each name against
 * options and skips unknown ones, then builds the model only if both values were seen. toJson
 * always writes both keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigModelJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigModel>() {
    /**
     * The position of each name in this list is the index selectName returns, so it must line up
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("backend", "app")

    private val backendConfigAdapter: JsonAdapter<BackendConfig> =
            moshi.adapter<BackendConfig>(BackendConfig::class.java, emptySet(), "backend")

    private val appConfigAdapter: JsonAdapter<AppConfig> =
            moshi.adapter<AppConfig>(AppConfig::class.java, emptySet(), "app")

    override fun fromJson(reader: JsonReader): ConfigModel? {
        var backend: BackendConfig? = null
        var app: AppConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> backend = backendConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backend",
                        "backend", reader)
                1 -> app = appConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app",
                        "app", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its variable null and throws here; if a key appears
        // twice, the last value read wins.
        return ConfigModel(
            backend = backend ?: throw Util.missingProperty("backend", "backend",
                    reader), app = app ?: throw Util.missingProperty("app", "app", reader))
    }

    override fun toJson(writer: JsonWriter, value: ConfigModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backend")
        backendConfigAdapter.toJson(writer, value.backend)
        writer.name("app")
        appConfigAdapter.toJson(writer, value.app)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ConfigModel)"
    }
}

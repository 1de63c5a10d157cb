/*
 * Converts between LocalizedModel and a JSON object with the string keys "CHT" and "ENG". fromJson
 * matches names against a prebuilt options table, skips unknown keys and rejects a JSON null for
 * either key. It records which keys appeared in a bitmask. When both appeared it calls the primary
 * constructor; otherwise it calls a reflective default-applying constructor, cached in a volatile
 * field shared by all calls. toJson always writes both keys in the same order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocalizedModelJsonAdapter(moshi: Moshi) : JsonAdapter<LocalizedModel>() {
    /**
     * selectName returns the index into this table, so 0 means "CHT" and 1 means "ENG" in
     * fromJson's branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CHT", "ENG")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "chi")

    /**
     * Filled in on the first read that lacks a key and reused afterwards; volatile so other
     * threads see the cached constructor.
     */
    @Volatile
    private var constructorRef: Constructor<LocalizedModel>? = null

    override fun fromJson(reader: JsonReader): LocalizedModel {
        reader.beginObject()
        // Each property read clears its bit; when every bit is cleared no defaults are needed
        var mask = -1
        var chinese: String? = null
        var english: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are consumed with their values so the loop can keep
                    // reading.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    chinese = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "chi",
                        "CHT",
                        reader
                    )
                    // Clears bit 0, for "CHT"; a repeated key clears it again, and its last value
                    // wins.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    english = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eng",
                        "ENG",
                        reader
                    )
                    // Clears bit 1, for "ENG"; with both keys read the mask goes from -1 to
                    // 0xfffffffc.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()

        // Example: input with only "CHT" leaves mask at 0xfffffffe, so this test fails and bit 1,
        // still set, marks "ENG" as needing its default.
        return if (mask == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            LocalizedModel(chinese as String, english as String)
        } else {
            // Missing properties go through the synthetic constructor that applies default values
            val localConstructor = constructorRef ?:
            LocalizedModel::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // english stays null when "ENG" was absent, and the mask tells the constructor which
            // arguments to replace with defaults.
            localConstructor.newInstance(chinese, english, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LocalizedModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CHT")
        // chi is written under "CHT" and eng under "ENG", mirroring the read side.
        stringAdapter.toJson(writer, value.chi)
        writer.name("ENG")
        stringAdapter.toJson(writer, value.eng)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LocalizedModel)"

}

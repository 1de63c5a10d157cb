/*
 * Converts between a JSON object and VersionConfig with Moshi. fromJson matches each key against a
 * prebuilt name table and stores its value in a nullable local. It then builds VersionConfig only
 * if all seven keys were present. toJson writes the same seven keys in a fixed order. The int,
 * boolean and string adapters are each shared by every field of that type.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "SpellCheckingInspection")
class VersionConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VersionConfig>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson; for example, "fbPageId" is 3.
     */
    private val options = JsonReader.Options.of("androidMinVersion", "androidRecommendVersion",
        "enableConsensusDialog", "fbPageId", "surchargeUrl", "tncUrl", "newsUrl")

    /**
     * Both Int fields share this adapter; the field name passed is only the first of them.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
        "androidMinVersion")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
        emptySet(), "enableConsensusDialog")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "fbPageId")

    override fun fromJson(reader: JsonReader): VersionConfig {
        // A local still null after the loop means its key never appeared, whereas an explicit JSON
        // null throws unexpectedNull at once.
        var androidMinVersion: Int? = null
        var androidRecommendVersion: Int? = null
        var enableConsensusDialog: Boolean? = null
        var fbPageId: String? = null
        var surchargeUrl: String? = null
        var tncUrl: String? = null
        var newsUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key; a repeated
            // key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    androidMinVersion = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("androidMinVersion", "androidMinVersion", reader)
                1 -> androidRecommendVersion = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("androidRecommendVersion", "androidRecommendVersion", reader)
                2 -> enableConsensusDialog = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("enableConsensusDialog", "enableConsensusDialog", reader)
                3 -> fbPageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fbPageId",
                    "fbPageId", reader)
                4 -> surchargeUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("surchargeUrl", "surchargeUrl", reader)
                5 -> tncUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tncUrl",
                    "tncUrl", reader)
                6 -> newsUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newsUrl",
                    "newsUrl", reader)
                -1 -> {
                    // Both the name and its value must be skipped so the reader stays aligned,
                    // which lets extra fields pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no defaults: a payload lacking any one key, such as newsUrl, throws
        // missingProperty and yields no object.
        return VersionConfig(
                androidMinVersion = androidMinVersion ?: throw Util.missingProperty(
                        "androidMinVersion", "androidMinVersion", reader),
                androidRecommendVersion = androidRecommendVersion ?: throw Util.missingProperty(
                        "androidRecommendVersion", "androidRecommendVersion", reader),
                enableConsensusDialog = enableConsensusDialog ?: throw Util.missingProperty(
                        "enableConsensusDialog", "enableConsensusDialog", reader),
                fbPageId = fbPageId ?: throw Util.missingProperty("fbPageId", "fbPageId", reader),
                surchargeUrl = surchargeUrl ?: throw Util.missingProperty("surchargeUrl",
                        "surchargeUrl", reader),
                tncUrl = tncUrl ?: throw Util.missingProperty("tncUrl", "tncUrl", reader),
                newsUrl = newsUrl ?: throw Util.missingProperty("newsUrl", "newsUrl", reader))
    }

    /**
     * Writes all seven keys in the same order as options, and refuses a null value instead of
     * emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value: VersionConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("androidMinVersion")
        intAdapter.toJson(writer, value.androidMinVersion)
        writer.name("androidRecommendVersion")
        intAdapter.toJson(writer, value.androidRecommendVersion)
        writer.name("enableConsensusDialog")
        booleanAdapter.toJson(writer, value.enableConsensusDialog)
        writer.name("fbPageId")
        stringAdapter.toJson(writer, value.fbPageId)
        writer.name("surchargeUrl")
        stringAdapter.toJson(writer, value.surchargeUrl)
        writer.name("tncUrl")
        stringAdapter.toJson(writer, value.tncUrl)
        writer.name("newsUrl")
        stringAdapter.toJson(writer, value.newsUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VersionConfig)"
}

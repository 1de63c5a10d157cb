/*
 * Reads and writes FeedbackApp as a JSON object keyed appid, app_version, build_number, platform
 * and model_name. fromJson collects each recognized key into a nullable local and skips unknown
 * keys. Once the object closes, it fills any key that was absent from a default-constructed
 * FeedbackApp. A key that is present but holds a JSON null throws instead of defaulting. toJson
 * writes the five keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackAppJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackApp>() {
  /**
   * The index order must match the when branches in fromJson: selectName returns 0 for appid
   * through 4 for model_name, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appid", "app_version",
      "build_number", "platform", "model_name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "carrierId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  override fun fromJson(reader: JsonReader): FeedbackApp {
    var carrierId: Int? = null
    var version: String? = null
    var code: Int? = null
    var platform: String? = null
    var model: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> carrierId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("carrierId",
            "appid", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "app_version", reader)
        2 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "build_number",
            reader)
        3 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
            "platform", reader)
        4 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model",
            "model_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Absent keys take the data class defaults; for example, {"appid":7} yields carrierId 7 with
    // version "3.0.9", code 158, platform "Android" and the current device's model.
    val default = FeedbackApp()
    return FeedbackApp(carrierId ?: default.carrierId, version ?: default.version, code ?:
        default.code, platform ?: default.platform, model ?: default.model)
  }

  override fun toJson(writer: JsonWriter, value: FeedbackApp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("appid")
    intAdapter.toJson(writer, value.carrierId)
    writer.name("app_version")
    stringAdapter.toJson(writer, value.version)
    writer.name("build_number")
    intAdapter.toJson(writer, value.code)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("model_name")
    stringAdapter.toJson(writer, value.model)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(FeedbackApp)"
}

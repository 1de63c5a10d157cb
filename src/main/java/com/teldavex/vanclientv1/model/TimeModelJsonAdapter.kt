/*
 * Converts TimeModel to and from a JSON object with the keys "UtcTime" and "TimeZoneOffset".
 * fromJson matches keys by their index in options, so input order does not matter. Unknown keys
 * are skipped. A null value throws at once, and a missing key throws after the object ends. toJson
 * always writes UtcTime first, then TimeZoneOffset.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimeModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeModel>() {
  /**
   * The index order here must match the when branches, with 0 for UtcTime and 1 for
   * TimeZoneOffset.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UtcTime", "TimeZoneOffset")

  /**
   * One Int adapter serves both fields, since they share a type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "utcTime")

  override fun fromJson(reader: JsonReader): TimeModel {
    var utcTime: Int? = null
    var timeZoneOffset: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> utcTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("utcTime", "UtcTime",
            reader)
        1 -> timeZoneOffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZoneOffset",
            "TimeZoneOffset", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"TimeZoneOffset":8,"UtcTime":100} gives TimeModel(100, 8), while omitting
    // either key throws missingProperty naming that key.
    return TimeModel(
        utcTime = utcTime ?: throw Util.missingProperty("utcTime", "UtcTime", reader),
        timeZoneOffset = timeZoneOffset ?: throw Util.missingProperty("timeZoneOffset",
            "TimeZoneOffset", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TimeModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UtcTime")
    intAdapter.toJson(writer, value_.utcTime)
    writer.name("TimeZoneOffset")
    intAdapter.toJson(writer, value_.timeZoneOffset)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TimeModel").append(')') }
}

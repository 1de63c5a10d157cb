/*
 * Converts SessionModel to and from a JSON object whose only recognised key is "SessionId",
 * holding an int. fromJson walks the object's keys and reads SessionId through the shared Int
 * adapter. It skips every other key, and it throws if the value is JSON null or the key never
 * appears. toJson writes that single key back.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionModel>() {
  /**
   * selectName returns 0 for "SessionId" and -1 for any other name, which drives the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SessionId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sessionId")

  override fun fromJson(reader: JsonReader): SessionModel {
    var sessionId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sessionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "SessionId", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so unknown
          // fields are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If SessionId appeared more than once, the last value read wins; if it never appeared,
    // missingProperty is thrown here after the object is closed.
    return SessionModel(
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "SessionId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SessionModel?) {
    if (value_ == null) {
      // Null values are rejected here; a nullable SessionModel must go through nullSafe() instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SessionId")
    intAdapter.toJson(writer, value_.sessionId)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SessionModel").append(')') }
}

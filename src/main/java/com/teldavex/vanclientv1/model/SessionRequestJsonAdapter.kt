/*
 * Reads and writes SessionRequest as a one-key JSON object, mapping the Kotlin property deviceId
 * to the wire name "MobileDeviceId". Parsing ignores unknown keys and requires the key to be
 * present with a non-null int. Writing always emits exactly that key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("MobileDeviceId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "deviceId")

  override fun fromJson(reader: JsonReader): SessionRequest {
    var deviceId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws immediately with both the property and the JSON names,
        // rather than falling through to the missing-key check.
        0 -> deviceId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "MobileDeviceId", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"MobileDeviceId":7,"x":1} yields SessionRequest(7), while {} throws
    // missingProperty.
    return SessionRequest(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "MobileDeviceId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SessionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MobileDeviceId")
    intAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SessionRequest").append(')') }
}

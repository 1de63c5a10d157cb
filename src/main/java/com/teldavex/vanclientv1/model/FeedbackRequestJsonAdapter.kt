/*
 * Converts FeedbackRequest to and from a JSON object, handing the nested app object to the
 * FeedbackApp adapter obtained from the same Moshi instance. fromJson gathers each recognized key
 * into a nullable local, skips unknown keys, and builds the request only after the object ends.
 * carrierId and app fall back to defaults when absent, and phone stays null when it is absent or
 * null. A missing name, email, message or reply raises an error. toJson writes the keys in a fixed
 * order.
 */
package com.teldavex.vanclientv1.model

import com.teldavex.vanclientv1.BuildConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackRequest>() {
  /**
   * Positions map to the when branches in fromJson; the key reply is index 6 and fills isCheck.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("carrierId", "app", "name",
      "phone", "email", "message", "reply")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "carrierId")

  private val appAdapter: JsonAdapter<FeedbackApp> = moshi.adapter(FeedbackApp::class.java,
      emptySet(), "app")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Used only for phone, the one field whose JSON null is accepted instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "phone")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isCheck")

  override fun fromJson(reader: JsonReader): FeedbackRequest {
    var carrierId: Int? = null
    var app: FeedbackApp? = null
    var name: String? = null
    var phone: String? = null
    var email: String? = null
    var message: String? = null
    var isCheck: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> carrierId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("carrierId",
            "carrierId", reader)
        1 -> app = appAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // There is no null check here, so a JSON null and an absent phone both leave it null.
        3 -> phone = nullableStringAdapter.fromJson(reader)
        4 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        5 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        6 -> isCheck = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCheck",
            "reply", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Defaults apply only to carrierId and app. For example,
    // {"name":"A","email":"b","message":"c","reply":true} builds a request with
    // BuildConfig.carrierId and a fresh FeedbackApp, while leaving out reply throws. These checks
    // run after endObject, so a missing property is reported only once the whole object has been
    // consumed.
    return FeedbackRequest(carrierId ?: BuildConfig.carrierId, app ?: FeedbackApp(), name ?:
        throw Util.missingProperty("name", "name", reader), phone, email ?:
        throw Util.missingProperty("email", "email", reader), message ?:
        throw Util.missingProperty("message", "message", reader), isCheck ?:
        throw Util.missingProperty("isCheck", "reply", reader))
  }

  override fun toJson(writer: JsonWriter, value: FeedbackRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("carrierId")
    intAdapter.toJson(writer, value.carrierId)
    writer.name("app")
    appAdapter.toJson(writer, value.app)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("reply")
    booleanAdapter.toJson(writer, value.isCheck)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(FeedbackRequest)"
}

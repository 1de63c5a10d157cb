/*
 * Converts SuccessResponse to and from JSON using the single key "Success". Because the Kotlin
 * constructor has a default for that field, fromJson records in a bit mask whether the key was
 * actually read. If it was read, fromJson calls the normal constructor. Otherwise it calls
 * Kotlin's synthetic default-arguments constructor through reflection, which applies the default
 * itself. That constructor is looked up once and cached in a volatile field.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuccessResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SuccessResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Success")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  @Volatile
  private var constructorRef: Constructor<SuccessResponse>? = null

  override fun fromJson(reader: JsonReader): SuccessResponse {
    // When the key is absent this placeholder is passed along, but the synthetic constructor
    // ignores it because bit 0 of the mask is still set.
    var success = false
    reader.beginObject()
    // All bits set means every defaulted parameter is still unsupplied, and bit 0 stands for
    // success.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("success", "Success", reader)
          // Clear the bit of the defaulted parameter that was read.
          mask0 = mask0 and (0xfffffffe.toInt())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With {"Success":true} the mask becomes 0xfffffffe and the direct path runs; with {} it stays
    // -1 and the reflective path applies the default.
    if (mask0 == 0xfffffffe.toInt()) {
      // Every defaulted parameter was read, so the constructor can be called directly.
      return SuccessResponse(success)
    }
    // Otherwise go through the synthetic constructor that fills in the defaults.
    val localConstructor: Constructor<SuccessResponse>? = this.constructorRef
    return if (localConstructor == null) {
      // The signature is the field type, an int mask and the default-constructor marker type, for
      // which null is passed as the last argument.
      val constructor = SuccessResponse::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
      constructor.newInstance(success, mask0, null)
    } else {
      localConstructor.newInstance(success, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuccessResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Success")
    booleanAdapter.toJson(writer, value_.success)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SuccessResponse").append(')') }
}

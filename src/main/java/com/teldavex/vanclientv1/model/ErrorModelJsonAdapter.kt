/*
 * Converts ErrorModel to and from JSON with Moshi, using nullable Int and String adapters so
 * explicit JSON nulls are accepted. fromJson tracks in a bit mask which of the two keys appeared.
 * It calls the primary constructor when both did, and otherwise the synthetic defaults
 * constructor, fetched by reflection and cached in a volatile field. toJson always writes both
 * keys, nulls included.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ErrorCode", "ErrorMessage")

    /**
     * javaObjectType gives the boxed Integer adapter, so a JSON null reads as null instead of
     * throwing.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "errorCode")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "errorMessage")

    @Volatile
    private var constructorRef: Constructor<ErrorModel>? = null

    override fun fromJson(reader: JsonReader): ErrorModel {
        var errorCode: Int? = null
        var errorMessage: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errorCode = intAdapter.fromJson(reader)
                    // 0xfffffffe is all bits but bit 0, marking errorCode as supplied even when
                    // its JSON value was null.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc, which is -4, means both bits were cleared. Example: JSON with only
        // ErrorMessage leaves mask 0xfffffffd, so bit 0 stays set and errorCode takes its default
        // of null.
        return if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ErrorModel(
                errorCode = errorCode,
                errorMessage = errorMessage
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            ErrorModel::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults;
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                errorCode,
                errorMessage,
                mask,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ErrorCode")
        intAdapter.toJson(writer, value_.errorCode)
        writer.name("ErrorMessage")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ErrorModel)"
}

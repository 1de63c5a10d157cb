/*
 * Reads and writes RefreshAuthRequest as a JSON object keyed RefreshToken, KeyIndex and Signature,
 * with one String adapter serving both string fields. Only KeyIndex has a default, so reading
 * clears only bit 1 of mask0, and only when that key is read. If the key was read, the primary
 * constructor gets all three values. If not, a cached reflective constructor receives the mask and
 * takes KeyIndex from the data class default. RefreshToken and Signature are required on both
 * paths.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.util.Objects

class RefreshAuthRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshAuthRequest>() {
    @Volatile
    private var constructorRef: Constructor<RefreshAuthRequest>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("RefreshToken", "KeyIndex", "Signature")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "refreshToken")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "keyIndex")

    override fun toJson(writer: JsonWriter, value_: RefreshAuthRequest?) {
        val value_ = Objects.requireNonNull(value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("RefreshToken")
        stringAdapter.toJson(writer, value_!!.refreshToken)
        writer.name("KeyIndex")
        intAdapter.toJson(writer, value_.keyIndex)
        writer.name("Signature")
        stringAdapter.toJson(writer, value_.signature)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(")
        sb.append("RefreshAuthRequest")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): RefreshAuthRequest {
        reader.beginObject()
        var mask0: Int = -1
        var refreshToken: String? = null
        // Starts at 0, which the reflective constructor ignores while bit 1 of the mask stays set.
        var keyIndex: Int? = 0
        var signature: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // No mask bit is cleared because RefreshToken has no default; its absence is
                    // caught by missingProperty below.
                    refreshToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("refreshToken",
                            "RefreshToken",
                            reader)
                }
                1 -> {
                    keyIndex = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("keyIndex",
                            "KeyIndex",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    signature = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("signature",
                            "Signature",
                            reader)
                }
            }
        }
        reader.endObject()
        // Example: {"RefreshToken":"t","Signature":"s"} leaves mask0 at -1, not 0xfffffffd, so the
        // reflective path runs; there the set bit 1 selects the default, and set bits for
        // parameters without defaults are not consulted.
        return if (mask0 == 0xfffffffd.toInt()) {
            RefreshAuthRequest(
                refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken",
                    "RefreshToken", reader),
                keyIndex = keyIndex!!,
                signature = signature ?: throw Util.missingProperty("signature",
                    "Signature", reader))
        } else {
            // KeyIndex was absent: use the synthetic constructor that applies its default
            val localConstructor: Constructor<RefreshAuthRequest> = this.constructorRef
                ?: RefreshAuthRequest::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The required-field checks repeat here because this path bypasses the primary
            // constructor; the trailing null fills the constructor-marker parameter.
            localConstructor.newInstance(refreshToken ?: throw Util.missingProperty("refreshToken",
                "RefreshToken",
                reader), keyIndex, signature ?: throw Util.missingProperty("signature",
                "Signature", reader), mask0, null)
        }
    }
}

/*
 * Converts AuthResponse to and from a JSON object with the keys "Token", "RefreshToken",
 * "ExpireIn" and "RepresentId". fromJson matches each key against the options table and decodes
 * its value with a delegate adapter taken from the Moshi instance. It then builds the object,
 * throwing if a required key is missing or holds an explicit null. Only representId may be absent
 * or null. toJson writes the four keys back in that same fixed order, and one String adapter
 * serves both token fields.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
    /**
     * The order of these names sets the index selectName returns: 0 Token, 1 RefreshToken, 2
     * ExpireIn, 3 RepresentId. Reordering them without updating the when branches would assign
     * values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Token", "RefreshToken", "ExpireIn", "RepresentId")
    private val tokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")
    private val expireInAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "expireIn")
    /**
     * The boxed Integer type lets a JSON null decode to null here, unlike the primitive Int
     * adapter above.
     */
    private val representIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "representId")
    override fun fromJson(reader: JsonReader): AuthResponse {
        reader.beginObject()
        var token: String? = null
        var refreshToken: String? = null
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared; a repeated key simply overwrites the earlier value.
        var expireIn: Int? = null
        var representId: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "Token": null fails at once with unexpectedNull, which is a
                // different error from a missing key.
                0 -> token = tokenAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "token", "Token", reader)
                1 -> refreshToken = tokenAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "refreshToken", "RefreshToken", reader)
                2 -> expireIn = expireInAdapter.fromJson(reader) ?: throw unexpectedNull("expireIn",
                        "ExpireIn", reader)
                // There is no null check, so representId ends up null both when the key is absent
                // and when its value is null.
                3 -> representId = representIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped together with their values, so
                    // {"Token":"a","Extra":[1],...} still parses.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing required keys are reported only after the whole object has been consumed, and
        // the first missing one in this order wins.
        return AuthResponse(
            token = token
                    ?: throw missingProperty("token", "Token", reader),
            refreshToken = refreshToken
                    ?: throw missingProperty("refreshToken", "RefreshToken", reader),
            expireIn = expireIn
                    ?: throw missingProperty("expireIn", "ExpireIn", reader),
            representId = representId
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthResponse?) {
        if (value == null) {
            // A null top-level value is refused here; callers needing null must use the nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Token")
        tokenAdapter.toJson(writer, value.token)
        writer.name("RefreshToken")
        tokenAdapter.toJson(writer, value.refreshToken)
        writer.name("ExpireIn")
        expireInAdapter.toJson(writer, value.expireIn)
        // The RepresentId name is always written, and whether a null value then appears depends on
        // the writer's null-serialization setting.
        writer.name("RepresentId")
        representIdAdapter.toJson(writer, value.representId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AuthResponse)"
    }
}

/*
 * Converts AuthRequest to and from JSON key by key, through Moshi adapters created when this
 * adapter is constructed. Reading keeps each value in a local variable and uses a mask only to
 * track whether KeyIndex appeared, since that is the one property with a default. Missing required
 * keys fail once the object is closed. Otherwise the ordinary constructor runs when KeyIndex was
 * seen, and the synthetic default-argument constructor runs when it was not.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AuthRequest>() {
    // Cached synthetic constructor used when the key index falls back to its default
    @Volatile
    private var constructorRef: Constructor<AuthRequest>? = null

    /**
     * selectName returns the index of the matched key in this list, so Role is 0 and Signature is
     * 4, as the when branches expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Role", "Username", "Password", "KeyIndex", "Signature")

    private val roleAdapter: JsonAdapter<UserRole> = moshi.adapter<UserRole>(UserRole::class.java, emptySet(), "role")
    /**
     * Shared by Username, Password and Signature.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "username")
    private val keyIndexAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "keyIndex")

    override fun fromJson(reader: JsonReader): AuthRequest? {
        var keyIndex: Int = 0
        // Only bit 3, for KeyIndex as the fourth parameter, is ever cleared.
        var mask0 = -1
        var signature: String? = null
        var password: String? = null
        var username: String? = null
        var role: UserRole? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any key throws unexpectedNull at once, while a missing
                // required key is reported only after endObject.
                0 -> role = roleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "role",
                    "Role",
                    reader
                )
                1 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "username",
                    "Username",
                    reader
                )
                2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "password",
                    "Password",
                    reader
                )
                3 -> {
                    keyIndex = keyIndexAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "keyIndex",
                        "KeyIndex",
                        reader
                    )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "signature",
                    "Signature",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Key index was present: call the primary constructor directly
        if (mask0 == 0xfffffff7.toInt()) {
            // Each required value is still checked for null, so a missing Role, Username, Password
            // or Signature throws missingProperty naming both the Kotlin and JSON names.
            return AuthRequest(
                role = role ?: throw Util.missingProperty("role", "Role", reader),
                username = username ?: throw Util.missingProperty("username", "Username", reader),
                password = password ?: throw Util.missingProperty("password", "Password", reader),
                keyIndex = keyIndex,
                signature = signature ?: throw Util.missingProperty("signature", "Signature", reader)
            )
        }

        // Found by reflection on first use and cached; its extra Int takes the mask, and the
        // marker slot receives null.
        val localConstructor: Constructor<AuthRequest> = this.constructorRef
            ?: AuthRequest::class.java.getDeclaredConstructor(
                UserRole::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: a body without KeyIndex leaves mask at -1, so bit 3 is set and the constructor
        // uses BuildConfig.apiKeyIndex instead of the 0 passed here.
        return localConstructor.newInstance(
            role ?: throw Util.missingProperty("role", "Role", reader),
            username ?: throw Util.missingProperty("username", "Username", reader),
            password ?: throw Util.missingProperty("password", "Password", reader),
            keyIndex,
            signature ?: throw Util.missingProperty("signature", "Signature", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthRequest?) {
        // Null values are refused; wrap with nullSafe to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property, including Password and Signature, is written each time in the order
        // Role, Username, Password, KeyIndex, Signature.
        with(writer) {
            beginObject()
            name("Role")
            roleAdapter.toJson(this, value.role)
            name("Username")
            stringAdapter.toJson(this, value.username)
            name("Password")
            stringAdapter.toJson(this, value.password)
            name("KeyIndex")
            keyIndexAdapter.toJson(this, value.keyIndex)
            name("Signature")
            stringAdapter.toJson(this, value.signature)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuthRequest)"
}

/*
 * Converts ServerStatusResponse to and from JSON with Moshi through one Boolean adapter. fromJson
 * clears bit 0 of mask0 when Operational is present and then calls the public constructor. When
 * the key is missing, it calls the defaults constructor through cached reflection so the declared
 * default applies. toJson always writes the one key.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ServerStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ServerStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Operational")
    private val operationalAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "operational")

    @Volatile
    private var constructorRef: Constructor<ServerStatusResponse>? = null
    override fun toString(): String = "GeneratedJsonAdapter(ServerStatusResponse)"
    override fun fromJson(reader: JsonReader): ServerStatusResponse {
        reader.beginObject()
        var operational: Boolean? = false
        // A cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null is rejected with unexpectedNull rather than treated as
                    // absent.
                    operational = operationalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operational", "Operational", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} or {"Other":1} leaves mask0 at -1, so the reflective branch runs and
        // operational comes out false.
        if (mask0 == 0xfffffffe.toInt()) {
            return ServerStatusResponse(operational!!)
        } else {
            var constructorReader: Constructor<ServerStatusResponse>? = this.constructorRef
            if (constructorReader == null) {
                constructorReader = ServerStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorReader
            }

            // The mask still has bit 0 set here, so the passed operational value, false from its
            // initializer, is ignored in favour of the declared default.
            return constructorReader!!.newInstance(operational, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value: ServerStatusResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject().run {
            name("Operational")
            operationalAdapter.toJson(writer, value.operational)
            endObject()
        }
    }
}

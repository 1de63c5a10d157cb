/*
 * Converts PlaceAddressComponent to and from a JSON object with the keys long_name, short_name and
 * types. Reading walks the object once, stores each recognized value and clears that field's bit
 * in a mask. It then builds the object through the plain constructor when all three keys appeared.
 * Otherwise it uses the synthetic defaults constructor, and the mask tells that constructor which
 * parameters were missing. Writing always emits all three keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaceAddressComponentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaceAddressComponent>() {
    /**
     * selectName returns the index of a key in this list, so the order here must match the case
     * labels in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("long_name",
            "short_name",
            "types")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "longName")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "types")

    @Volatile
    private var constructorRef: Constructor<PlaceAddressComponent>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("PlaceAddressComponent").append(')') }

    override fun fromJson(reader: JsonReader): PlaceAddressComponent {
        var longName: String? = null
        var shortName: String? = null
        var types: List<String>? = null
        // Starts with every bit set, and bits 0, 1 and 2 are cleared as long_name, short_name and
        // types are read, following constructor parameter order.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws here, while an absent key leaves its bit set so
                    // that the default applies.
                    longName = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("longName", "long_name",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    shortName = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("shortName", "short_name",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    types = this.listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("types_", "types",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: reading all three keys clears bits 0 to 2 of -1, giving 0xfffffff8. If
        // short_name is absent, mask0 stays 0xfffffffa and the reflective branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PlaceAddressComponent(
                longName = longName as String,
                shortName = shortName as String,
                types = types as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    PlaceAddressComponent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each bit still set makes the synthetic constructor ignore the null passed for that
            // parameter and use its default, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                longName,
                shortName,
                types,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlaceAddressComponent?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("long_name")
        this.stringAdapter.toJson(writer, value_.longName)
        writer.name("short_name")
        this.stringAdapter.toJson(writer, value_.shortName)
        writer.name("types")
        this.listOfStringAdapter.toJson(writer, value_.types)
        writer.endObject()
    }
}

/*
 * Converts ServicePricing to and from JSON objects through Moshi, using an Int and a Boolean
 * adapter taken from the Moshi instance. fromJson records in a bitmask which of the two defaulted
 * keys appeared and calls the plain constructor when both did. Otherwise it calls the Kotlin
 * defaults constructor, which is found by reflection and cached in constructorRef. toJson always
 * writes both keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ServicePricingJsonAdapter(moshi: Moshi) : JsonAdapter<ServicePricing>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Charge", "Quote")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "charge")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "quote")

    @Volatile
    private var constructorRef: Constructor<ServicePricing>? = null

    override fun fromJson(reader: JsonReader): ServicePricing {
        // These starting values are placeholders; when a key is absent its mask bit stays set and
        // the defaults constructor substitutes the declared default instead.
        var charge: Int = 0
        var quote: Boolean = false
        reader.beginObject()
        // A cleared bit marks a defaulted constructor parameter that was present in the JSON.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    charge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charge", "Charge", reader)
                    // Bit 0 stands for charge, and the Quote branch clears bit 1 for quote.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    quote = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quote", "Quote", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives 0xfffffffc. With only Charge present the mask is 0xfffffffe, bit
        // 1 is still set, and the defaults constructor builds the object with quote taken from its
        // declared default.
        val result = if (mask == 0xfffffffc.toInt()) {
            ServicePricing(charge, quote)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ServicePricing::class.java.getDeclaredConstructor(Int::class.java,
                    Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The null fills the marker parameter slot that follows the mask.
            localConstructor.newInstance(charge, quote, mask, null)
        }
        return result
    }

    @Suppress("NullableProblems")
    override fun toJson(writer: JsonWriter, value: ServicePricing?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Charge")
        intAdapter.toJson(writer, value.charge)
        writer.name("Quote")
        booleanAdapter.toJson(writer, value.quote)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ServicePricing)"
    }
}

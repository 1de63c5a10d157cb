/*
 * Reads and writes Charge as a JSON object with Moshi. fromJson keeps the four stored fields,
 * checks that the four derived string keys are not null and then discards them, and skips unknown
 * keys. It then builds Charge with the data class defaults for any stored key that was absent.
 * toJson writes the stored fields and then the derived strings, so the output carries display text
 * that fromJson will later ignore.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChargeJsonAdapter(moshi: Moshi) : JsonAdapter<Charge>() {

    /**
     * selectName returns the position in this list, so the when branches in fromJson depend on
     * this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Item", "Name", "Quote", "Value", "statePrice", "stateSubtitle",
            "stateTitle", "title")

    private val itemAdapter: JsonAdapter<OrderChargeItem> = moshi.adapter(OrderChargeItem::class.java, emptySet(), "item")

    private val nameAdapter: JsonAdapter<LocalizedModel?> = moshi.adapter(LocalizedModel::class.java, emptySet(), "name")

    private val quoteAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "quote")

    private val valueAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "statePrice")

    override fun fromJson(reader: JsonReader): Charge {
        var item: OrderChargeItem? = null
        var name: LocalizedModel? = null
        var quote: Boolean? = null
        var value: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for Item throws; only a missing key falls back to Others.
                0 -> item = itemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "Item", reader)

                // Name is the only stored field that accepts null.
                1 -> name = nameAdapter.fromJson(reader)

                2 -> quote = quoteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quote", "Quote", reader)

                3 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "Value", reader)

                // Derived fields are only checked for null; their values come from the charge itself.
                4 -> stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statePrice", "statePrice", reader)

                5 -> stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stateSubtitle", "stateSubtitle", reader)

                6 -> stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stateTitle", "stateTitle", reader)

                7 -> stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)

                -1 -> {
                    // An unknown key is passed over as both name and value, so extra server fields
                    // do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"Value": 500} gives Charge(Others, null, false, 500), because the other
        // keys take their defaults.
        return Charge(
            item = item ?: OrderChargeItem.Others,
            name = name,
            quote = quote ?: false,
            value = value ?: 0
        )
    }

    override fun toJson(writer: JsonWriter, value: Charge?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Item")
        itemAdapter.toJson(writer, value.item)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("Quote")
        quoteAdapter.toJson(writer, value.quote)
        writer.name("Value")
        valueAdapter.toJson(writer, value.value)
        writer.name("statePrice")
        stringAdapter.toJson(writer, value.statePrice)
        writer.name("stateSubtitle")
        stringAdapter.toJson(writer, value.stateSubtitle)
        writer.name("stateTitle")
        // stateTitle and title are both written from resolveName, so they always hold the same
        // text as the stateTitle getter.
        stringAdapter.toJson(writer, value.resolveName())
        writer.name("title")
        stringAdapter.toJson(writer, value.resolveName())
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Charge)"
}

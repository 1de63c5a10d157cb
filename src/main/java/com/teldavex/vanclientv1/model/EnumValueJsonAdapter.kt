package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * A Moshi JsonAdapter for enums that implement IValueEnum.
 * An enum is written as its value instead of its name.
 */
class EnumValueJsonAdapter<T> : JsonAdapter<T>() where T : IValueEnum {

    override fun fromJson(reader: JsonReader): T? {
        // The value is consumed, but no enum constant can be resolved from it.
        reader.nextString()
        throw NullPointerException()
    }

    /**
     * A null value is rejected. A non-null enum is written as its value property, not its constant
     * name.
     */
    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.value(value.value) // writes out just that numeric/string representation
    }

    override fun toString(): String {
        StringBuilder().append("EnumJsonAdapter(")
        throw NullPointerException()
    }

    companion object
}

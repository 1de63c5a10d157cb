/*
 * Reads and writes PricelistRemark as a JSON object keyed From, To and Remark, using one Int
 * adapter for both numeric fields. Remark is handled by the LocalizedModel adapter. No property
 * has a default, so reading uses no mask and no reflective constructor. Each key is held in a
 * nullable local, and the constructor call throws if any local is still null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.util.Objects

class PricelistRemarkJsonAdapter(moshi: Moshi) : JsonAdapter<PricelistRemark>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("From", "To", "Remark")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "from")
    private val remarkAdapter: JsonAdapter<LocalizedModel> =
            moshi.adapter(LocalizedModel::class.java, emptySet(), "remark")

    override fun toJson(writer: JsonWriter, value_: PricelistRemark?) {
        // A null PricelistRemark fails here with a NullPointerException; callers that may hold
        // null must wrap the adapter with nullSafe().
        val value_ = Objects.requireNonNull(value_,
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("From")
        intAdapter.toJson(writer, value_!!.from)
        writer.name("To")
        intAdapter.toJson(writer, value_.to)
        writer.name("Remark")
        remarkAdapter.toJson(writer, value_.remark)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(")
        sb.append("PricelistRemark")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PricelistRemark? {
        reader.beginObject()
        var from: Int? = null
        var to: Int? = null
        var remark: LocalizedModel? = null
        while (reader.hasNext()) {
            // Keys are matched by index into options; if a key repeats, its later value overwrites
            // the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails at once with unexpectedNull, while an absent key
                    // is reported later by missingProperty.
                    from = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("from", "From",
                            reader)
                }
                1 -> {
                    to = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("to", "To", reader)
                }
                2 -> {
                    remark = remarkAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("remark", "Remark",
                            reader)
                }
            }
        }
        reader.endObject()
        // Example: {"From":1,"To":5} reaches here with remark still null, so missingProperty is
        // thrown for Remark; this path never returns null despite the nullable return type.
        return PricelistRemark(
                from = from ?: throw Util.missingProperty("from", "From",
                        reader),
                to = to ?: throw Util.missingProperty("to", "To", reader),
                remark = remark ?: throw Util.missingProperty("remark", "Remark",
                        reader))
    }

}

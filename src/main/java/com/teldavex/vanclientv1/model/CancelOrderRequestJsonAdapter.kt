/*
 * Serializes CancelOrderRequest as a JSON object with the keys "OrderId" and "Reason", and parses
 * it back. fromJson walks the object once, decoding the id with Moshi's Int adapter and the reason
 * with whatever adapter Moshi returns for CustomerOrderCancelReason. It skips unknown keys and
 * throws when either field is missing or explicitly null. toJson emits OrderId first, then Reason.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CancelOrderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CancelOrderRequest>() {
    /**
     * Index 0 is "OrderId" and index 1 is "Reason"; matching is exact and case-sensitive, so
     * "orderId" falls through to -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("OrderId", "Reason")
    private val orderIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderId")
    /**
     * The JSON form of the reason, whether string, number or object, is decided entirely by this
     * delegate.
     */
    private val reasonAdapter: JsonAdapter<CustomerOrderCancelReason> =
        moshi.adapter(CustomerOrderCancelReason::class.java, emptySet(), "reason")
    override fun fromJson(reader: JsonReader): CancelOrderRequest {
        reader.beginObject()
        var orderId: Int? = null
        var reason: CustomerOrderCancelReason? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or a non-integer number here throws instead of defaulting to 0.
                0 -> orderId = orderIdAdapter.fromJson(reader) ?: throw unexpectedNull("orderId", "OrderId", reader)
                1 -> reason = reasonAdapter.fromJson(reader) ?: throw unexpectedNull("reason",
                        "Reason", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed and ignored so that extra server fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If OrderId never appeared, missingProperty throws even when Reason was read
        // successfully.
        return CancelOrderRequest(
            orderId = orderId ?: throw missingProperty("orderId", "OrderId", reader),
            reason = reason ?: throw missingProperty("reason", "Reason", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CancelOrderRequest?) {
        if (value == null) {
            // A null request is rejected; nullSafe is needed to emit JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("OrderId")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.name("Reason")
        reasonAdapter.toJson(writer, value.reason)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CancelOrderRequest)"
    }
}

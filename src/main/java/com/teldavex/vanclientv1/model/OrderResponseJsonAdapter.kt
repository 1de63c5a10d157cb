/*
 * Converts OrderResponse to and from a JSON object with the keys "Success", "FailReason",
 * "FailMessage" and "OrderId", passing each value to a per-property adapter obtained from Moshi.
 * fromJson accepts the keys in any order and skips unknown ones. It records in a bitmask which of
 * the four properties appeared. When all four were read it calls the constructor directly;
 * otherwise it calls, by reflection, the constructor that takes a defaults mask, so the missing
 * properties get their declared defaults. toJson writes all four keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class OrderResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OrderResponse>() {
    /**
     * The position of each name here is the index selectName returns (Success 0 through OrderId
     * 3), so the when branches below must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Success", "FailReason", "FailMessage",
        "OrderId")

    private val successAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    private val failReasonAdapter: JsonAdapter<ClientOrderFailReason>
     = moshi.adapter(ClientOrderFailReason::class.java, emptySet(), "failReason")

    private val failMessageAdapter: JsonAdapter<LocalizedModel> =
        moshi.adapter(LocalizedModel::class.java, emptySet(), "failMessage")

    private val orderIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "orderId")

    @Volatile
    private var constructorRef: Constructor<OrderResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("OrderResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderResponse {
        var success: Boolean = false
        var failReason: ClientOrderFailReason? = null
        var failMessage: LocalizedModel? = null
        var orderId: Int = 0
        // Each bit cleared marks a property read from JSON; set bits fall back to constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Success and OrderId are non-nullable, so a null result raises unexpectedNull
                    // naming both the property and the JSON key.
                    success = successAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("success", "Success", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // FailReason and FailMessage accept null; an explicit JSON null still clears
                    // its bit, so null is passed instead of the default.
                    failReason = failReasonAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    failMessage = failMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    orderId = orderIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderId", "OrderId", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a JSON object with only Success and OrderId leaves mask0 = -1 & 0xfffffffe &
        // 0xfffffff7 = 0xfffffff6, which differs from 0xfffffff0, so the defaults constructor
        // fills FailReason and FailMessage.
        if (mask0 == 0xfffffff0.toInt()) {
            return OrderResponse(
                success = success,
                failReason = failReason,
                failMessage = failMessage,
                orderId = orderId
            )
        } else {
            // The parameters of this constructor are the four property types, an Int mask and the
            // marker type; they must match it exactly or getDeclaredConstructor throws.
            val localConstructor: Constructor<OrderResponse> = this.constructorRef
                ?: OrderResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    ClientOrderFailReason::class.java,
                    LocalizedModel::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 is passed as the defaults mask: each set bit tells the constructor to use that
            // property's default. null fills the marker slot.
            return localConstructor.newInstance(success, failReason, failMessage, orderId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: OrderResponse?) {
        if (value == null) {
            // Null values are rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Success")
        successAdapter.toJson(writer, value.success)
        writer.name("FailReason")
        failReasonAdapter.toJson(writer, value.failReason)
        writer.name("FailMessage")
        failMessageAdapter.toJson(writer, value.failMessage)
        writer.name("OrderId")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.endObject()
    }
}

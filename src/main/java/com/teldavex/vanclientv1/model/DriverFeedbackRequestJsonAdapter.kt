/*
 * Converts DriverFeedbackRequest to and from JSON through Moshi. OrderId and Rate are required,
 * and Comment may be absent or null. Only Comment is tracked in the mask, because it is the only
 * value with a default. When Comment was read, fromJson calls the primary constructor. Otherwise
 * it uses the reflected default-arguments constructor, cached in constructorRef. toJson writes all
 * three keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DriverFeedbackRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DriverFeedbackRequest>() {

    @Volatile
    private var constructorRef: Constructor<DriverFeedbackRequest>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("OrderId", "Rate", "Comment")

    private val orderIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "orderId")

    private val rateAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "rate")

    private val commentAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "comment")

    override fun fromJson(reader: JsonReader): DriverFeedbackRequest {
        // These start as null because they have no default. An absent key is only detected after
        // the object ends, when missingProperty throws; orderId is checked first, so a body
        // missing both keys reports orderId.
        var orderId: Int? = null
        var rate: Float? = null
        var comment: String? = null
        // The comment bit is cleared once it has been read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orderId = orderIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderId", "OrderId", reader)
                1 -> rate = rateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rate", "Rate", reader)
                2 -> {
                    comment = commentAdapter.fromJson(reader)
                    // Comment is index 2, so bit 0x4 is cleared and mask0 goes from -1 to
                    // 0xfffffffb; an explicit null still counts as read.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With Comment read, mask0 equals 0xfffffffb and the primary constructor gets the comment,
        // which may be null. Without it, mask0 stays -1 and the else branch runs.
        if (mask0 == 0xfffffffb.toInt()) {
            return DriverFeedbackRequest(
                orderId ?: throw Util.missingProperty("orderId", "OrderId", reader),
                rate ?: throw Util.missingProperty("rate", "Rate", reader),
                comment
            )
        } else {
            // A missing comment takes its default through the synthetic constructor.
            val localConstructor: Constructor<DriverFeedbackRequest> = this.constructorRef
                ?: DriverFeedbackRequest::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor is looked up before the required values are checked, so a body
            // missing OrderId still triggers the reflection lookup before failing. Comment is
            // passed as null, and the mask's bit 2 makes the constructor use its declared default.
            return localConstructor.newInstance(
                orderId ?: throw Util.missingProperty("orderId", "OrderId", reader),
                rate ?: throw Util.missingProperty("rate", "Rate", reader),
                comment,
                mask0,
                null
            )
        }
    }

    /**
     * Writes OrderId, Rate and Comment in that order.
     */
    override fun toJson(writer: JsonWriter, value: DriverFeedbackRequest?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("OrderId")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.name("Rate")
        rateAdapter.toJson(writer, value.rate)
        writer.name("Comment")
        commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DriverFeedbackRequest)"
}

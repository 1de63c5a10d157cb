/*
 * Converts ListOrderResponse to and from JSON with Moshi, using one List<ClientOrderModel> adapter
 * for both the Inprogress and Recent keys. fromJson tracks in mask1 which keys appeared. With both
 * present it calls the constructor directly. Otherwise it uses the default-arguments constructor,
 * found by reflection and cached in constructorRef, so an absent list becomes the declared empty
 * list. An explicit null list is rejected, unknown keys are skipped, and toJson writes both keys
 * but refuses a null value.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ListOrderResponseJsonAdapter(moshi:Moshi) : JsonAdapter<ListOrderResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("Inprogress", "Recent")
    private val inprogressAdapter: JsonAdapter<List<ClientOrderModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ClientOrderModel::class.java
            ),
            emptySet(),
            "inprogress"
        )

    @Volatile
    private var constructorRef: Constructor<ListOrderResponse>? = null

    override fun fromJson(reader: JsonReader): ListOrderResponse {
        var inprogress: List<ClientOrderModel>? = null
        var recent: List<ClientOrderModel>? = null
        // All bits start set; bit 0 is cleared for Inprogress and bit 1 for Recent, and a bit
        // still set makes the default constructor use that property's default.
        var mask1 = -0x1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    inprogress = inprogressAdapter.fromJson(reader)
                        ?: throw unexpectedNull("inprogress", "Inprogress", reader)
                    mask1 = mask1 and 0x1.inv()
                }
                1 -> {
                    recent = inprogressAdapter.fromJson(reader)
                        ?: throw unexpectedNull("recent", "Recent", reader)
                    mask1 = mask1 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ~0x3 is -4, which is reached only when both branches ran, and each branch rejected null,
        // so the casts hold; for example, a body with only Recent leaves mask1 = -3 with bit 0
        // set, so inprogress is passed as null and replaced by an empty list.
        return if (mask1 == 0x3.inv()) {
            ListOrderResponse(inprogress as List<ClientOrderModel>, recent as List<ClientOrderModel>)
        } else {
            // The two trailing parameters are the mask and the DefaultConstructorMarker slot,
            // which is passed null; the lookup is stored so later calls reuse it.
            val localConstructor: Constructor<ListOrderResponse> = this.constructorRef
                ?: ListOrderResponse::class.java
                    .getDeclaredConstructor(List::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(inprogress, recent, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ListOrderResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Inprogress")
        inprogressAdapter.toJson(writer, value.inprogress)
        writer.name("Recent")
        inprogressAdapter.toJson(writer, value.recent)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ListOrderResponse").append(')')
        }
    }
}

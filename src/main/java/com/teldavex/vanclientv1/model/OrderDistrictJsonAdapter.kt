/*
 * Converts OrderDistrict values to and from JSON with Moshi, mapping the keys DistrictId through
 * Contact onto seven properties. fromJson reads keys in any order into locals and clears one mask
 * bit per key it meets. It then builds the object with the primary constructor, or, if keys were
 * missing, with the Kotlin default-argument constructor, which it finds by reflection and caches
 * in constructorRef. toJson writes all seven keys in a fixed order, using four delegate adapters
 * that properties of the same type share.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class OrderDistrictJsonAdapter(moshi: Moshi) : JsonAdapter<OrderDistrict>() {
    /**
     * The position of each name here is the selectName result handled in fromJson, so reordering
     * these keys must be matched by the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "DistrictId", "Sequence", "Name", "Address", "Coordinate", "Recipient", "Contact"
    )
    /**
     * Also used for Sequence, since both are non-null Int properties.
     */
    private val districtIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf<Annotation>(), "districtId")
    /**
     * Also used for Address; a JSON null for either key throws instead of being stored.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf<Annotation>(), "name")
    private val coordinateAdapter: JsonAdapter<CoordinateModel?> = moshi.adapter(CoordinateModel::class.java, setOf<Annotation>(), "coordinate")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf<Annotation>(), "recipient")

    /**
     * Filled on the first fromJson call that lacks a key; volatile so other threads see the stored
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<OrderDistrict>? = null

    override fun toString(): String = "GeneratedJsonAdapter(OrderDistrict)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OrderDistrict {
        // The zero starting values are only placeholders: when a key is absent, its mask bit stays
        // set and the constructor does not use that argument.
        var districtId: Int? = 0
        var sequence: Int? = 0
        var nameTmp: String? = null
        var addressTmp: String? = null
        var coordinateTmp: CoordinateModel? = null
        var recipient: String? = null
        var contact: String? = null
        // Each bit that is cleared marks a property that was read from the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    districtId = districtIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("districtId", "DistrictId", reader)
                    // Clears bit 0 for DistrictId; the branches for keys 1 to 6 clear bits 1 to 6
                    // the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    sequence = districtIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sequence", "Sequence", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    nameTmp = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    addressTmp = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "Address", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null here still clears the bit, so an explicit null is kept instead
                    // of the default used for an absent key.
                    coordinateTmp = coordinateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    recipient = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    contact = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed so the loop can move on to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties present: use the primary constructor; otherwise the synthetic one fills in defaults
        if (mask0 == 0xffffff80.toInt()) {
            // Reached when bits 0 to 6 are all clear; the non-null assertions hold because those
            // branches throw on null.
            return OrderDistrict(
                districtId = districtId!!,
                sequence = sequence!!,
                name = nameTmp!!,
                address = addressTmp!!,
                coordinate = coordinateTmp,
                recipient = recipient,
                contact = contact
            )
        } else {
            // Example: JSON with only DistrictId and Name leaves the mask at 0xfffffffa, so the
            // bits for Sequence, Address, Coordinate, Recipient and Contact stay set and the
            // constructor replaces those arguments with defaults.
            val localConstructor: Constructor<OrderDistrict> = this.constructorRef
                ?: OrderDistrict::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    CoordinateModel::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                districtId,
                sequence,
                nameTmp,
                addressTmp,
                coordinateTmp,
                recipient,
                contact,
                mask0,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OrderDistrict?) {
        // Null is rejected here; wrapping the adapter with nullSafe lets a null value be written
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("DistrictId")
        districtIdAdapter.toJson(writer, value.districtId)
        writer.name("Sequence")
        districtIdAdapter.toJson(writer, value.sequence)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("Address")
        nameAdapter.toJson(writer, value.address)
        writer.name("Coordinate")
        coordinateAdapter.toJson(writer, value.coordinate)
        writer.name("Recipient")
        nullableStringAdapter.toJson(writer, value.recipient)
        writer.name("Contact")
        nullableStringAdapter.toJson(writer, value.contact)
        writer.endObject()
    }
}

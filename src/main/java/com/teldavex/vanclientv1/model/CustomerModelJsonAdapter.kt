/*
 * Converts CustomerModel to and from a JSON object with five keys, sharing one String adapter for
 * the three text fields. fromJson throws when Customer_Id or Type is missing or null. It tracks in
 * a bit mask which optional keys appeared and uses that to choose between the plain constructor
 * and Kotlin's synthetic defaults constructor, found by reflection. toJson writes all five keys in
 * a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CustomerModelJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerModel>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("Customer_Id", "Type", "Name",
                    "BusinessName", "PhoneNumber")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.java, emptySet(), "customerId")

    private val customerTypeAdapter: JsonAdapter<CustomerType> =
            moshi.adapter<CustomerType>(CustomerType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<CustomerModel>? = null

    override fun fromJson(reader: JsonReader): CustomerModel? {
        // Bits 2, 3 and 4 stand for Name, BusinessName and PhoneNumber and are cleared when that
        // key is read. Bits 0 and 1 are never cleared, because the required parameters have no
        // default.
        var mask = -1
        var customerId: Int? = null
        var type: CustomerType? = null
        var name: String? = null
        var businessName: String? = null
        var phoneNumber: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    customerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId",
                            "Customer_Id", reader)

                1 ->
                    type = customerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type",
                            reader)

                2 -> {
                    // The result is stored without a null check, and the key counts as present
                    // even when the value read is null.
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    businessName = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    phoneNumber = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All defaulted fields present: call the primary constructor directly
        return if (mask == 0xffffffe3.toInt()) {
            // 0xffffffe3 is -1 with bits 2 to 4 cleared, which means all three optional keys
            // appeared, so no defaults are needed.
            CustomerModel(customerId = customerId ?: throw Util.missingProperty("customerId",
                    "Customer_Id", reader), type = type ?: throw Util.missingProperty("type", "Type",
                    reader), name = name, businessName = businessName, phoneNumber = phoneNumber)
        } else {
            // Example: JSON with only Customer_Id, Type and Name leaves the mask at 0xfffffffb.
            // Bits 3 and 4 stay set, so businessName and phoneNumber take their defaults through
            // this constructor, which is looked up once and kept in constructorRef.
            val localConstructor: Constructor<CustomerModel> = this.constructorRef
                    ?: CustomerModel::class.java.getDeclaredConstructor(Int::class.java,
                            CustomerType::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required values are checked again on this path, so a missing Customer_Id or Type
            // throws before the reflective call.
            localConstructor.newInstance(customerId ?: throw Util.missingProperty("customerId",
                    "Customer_Id", reader), type ?: throw Util.missingProperty("type", "Type", reader),
                    name, businessName, phoneNumber, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CustomerModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Customer_Id")
        intAdapter.toJson(writer, value.customerId)
        writer.name("Type")
        customerTypeAdapter.toJson(writer, value.type)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("BusinessName")
        stringAdapter.toJson(writer, value.businessName)
        writer.name("PhoneNumber")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CustomerModel)"
    }
}

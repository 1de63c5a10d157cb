/*
 * Converts CarrierModel to and from a JSON object with the keys "Carrier_Id", "Name" and
 * "PhoneNumber". fromJson reads the keys in any order, decodes each with its delegate (Int,
 * LocalizedModel and String adapters from Moshi), and leaves each local null until its key is
 * seen. After the closing brace it builds the model, throwing for any field that was absent, while
 * a field set to JSON null fails earlier, inside the loop. toJson writes the three keys in the
 * order above.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CarrierModelJsonAdapter(moshi: Moshi) : JsonAdapter<CarrierModel>() {
    /**
     * The key "Carrier_Id", with its underscore, must match exactly; the position of each name
     * gives the branch index, 0 to 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Carrier_Id", "Name", "PhoneNumber")
    private val carrierIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "carrierId")
    private val nameAdapter: JsonAdapter<LocalizedModel> =
        moshi.adapter(LocalizedModel::class.java, emptySet(), "name")
    /**
     * The phone number is kept as a string, so leading zeros and "+" signs survive.
     */
    private val phoneNumberAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "phoneNumber")
    override fun fromJson(reader: JsonReader): CarrierModel {
        reader.beginObject()
        var carrierId: Int? = null
        var name: LocalizedModel? = null
        var phoneNumber: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "Carrier_Id": null throws here rather than producing 0.
                0 -> carrierId = carrierIdAdapter.fromJson(reader) ?: throw unexpectedNull("carrierId",
                        "Carrier_Id", reader)
                // The nested Name object is parsed by the LocalizedModel adapter, and a null value
                // throws.
                1 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "name", "Name", reader)
                2 -> phoneNumber = phoneNumberAdapter.fromJson(reader) ?: throw unexpectedNull("phoneNumber",
                        "PhoneNumber", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any key other than the three known ones is skipped along with its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three fields are required; for example {"Carrier_Id":3,"Name":{...}} throws
        // missingProperty for phoneNumber.
        return CarrierModel(
            carrierId = carrierId
                    ?: throw missingProperty("carrierId", "Carrier_Id", reader),
            name = name ?: throw missingProperty("name", "Name", reader),
            phoneNumber = phoneNumber
                    ?: throw missingProperty("phoneNumber", "PhoneNumber", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CarrierModel?) {
        if (value == null) {
            // Writing null is refused; the nullSafe wrapper must be used to emit JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Carrier_Id")
        carrierIdAdapter.toJson(writer, value.carrierId)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("PhoneNumber")
        phoneNumberAdapter.toJson(writer, value.phoneNumber)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CarrierModel)"
    }
}

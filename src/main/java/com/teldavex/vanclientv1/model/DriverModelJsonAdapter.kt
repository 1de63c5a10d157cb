/*
 * Converts DriverModel to and from JSON through Moshi. All three properties are required and have
 * no defaults, so there is no mask and no reflected constructor. fromJson reads keys in any order
 * and skips unknown ones. It rejects a JSON null immediately, and after the object ends it reports
 * the first absent key in the order driverId, nickname, phoneNumber. toJson writes the keys in the
 * same fixed order as options.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DriverModelJsonAdapter(moshi: Moshi) : JsonAdapter<DriverModel>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("Driver_Id", "NickName", "PhoneNumber")

    private val driverIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "driverId")

    /**
     * Shared by NickName and PhoneNumber, since both are non-null strings.
     */
    private val nicknameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "nickname")

    /**
     * A repeated key overwrites the earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): DriverModel {
        var driverId: Int? = null
        var nickname: String? = null
        var phoneNumber: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> driverId = driverIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("driverId", "Driver_Id", reader)
                1 -> nickname = nicknameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nickname", "NickName", reader)
                2 -> phoneNumber = nicknameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("phoneNumber", "PhoneNumber", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three values are checked here, after endObject, so an absent key only fails once the
        // whole object has been consumed.
        return DriverModel(
            driverId ?: throw Util.missingProperty("driverId", "Driver_Id", reader),
            nickname ?: throw Util.missingProperty("nickname", "NickName", reader),
            phoneNumber ?: throw Util.missingProperty("phoneNumber", "PhoneNumber", reader)
        )
    }

    /**
     * A null model is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DriverModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("Driver_Id")
        driverIdAdapter.toJson(writer, value.driverId)
        writer.name("NickName")
        nicknameAdapter.toJson(writer, value.nickname)
        writer.name("PhoneNumber")
        nicknameAdapter.toJson(writer, value.phoneNumber)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DriverModel)"
}

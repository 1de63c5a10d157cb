/*
 * Reads and writes DeviceModel as a JSON object with one optional key, MobileDevice_Id. fromJson
 * ignores other keys, and toJson always writes the key, even when the id is null.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("MobileDevice_Id")

    /**
     * javaObjectType requests the boxed Integer adapter, which can carry null, unlike the
     * primitive int one.
     */
    private val deviceIdAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "deviceId")

    override fun fromJson(reader: JsonReader): DeviceModel {
        reader.beginObject()
        var deviceId: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check here: JSON null and a missing key both leave deviceId null, so {}
                // parses to DeviceModel(null).
                0 -> deviceId = deviceIdAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceModel(deviceId)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("MobileDevice_Id")
        deviceIdAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceModel)"
}

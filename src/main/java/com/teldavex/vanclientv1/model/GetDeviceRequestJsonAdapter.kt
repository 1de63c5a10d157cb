/*
 * Converts GetDeviceRequest to and from JSON with Moshi, mapping DeviceType, AppIdentifier and
 * UniqueDeviceId to type, appId and deviceId. fromJson accepts the keys in any order and skips
 * unknown ones. Every field is required: a JSON null fails as soon as it is read, and an absent
 * key fails after the object ends. One String adapter serves both appId and deviceId, and toJson
 * writes the three keys in a fixed order but rejects a null value.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GetDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetDeviceRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("DeviceType", "AppIdentifier", "UniqueDeviceId")
    private val typeAdapter: JsonAdapter<DeviceType> =
        moshi.adapter<DeviceType>(DeviceType::class.java, emptySet(), "type")
    private val appIdAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "appId")
    override fun fromJson(reader: JsonReader): GetDeviceRequest {
        var type: DeviceType? = null
        var appId: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one; a null value
                // throws at once through unexpectedNull.
                0 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                    "DeviceType",
                    reader)
                1 -> appId = appIdAdapter.fromJson(reader) ?: throw unexpectedNull("appId",
                    "AppIdentifier",
                    reader)
                2 -> deviceId = appIdAdapter.fromJson(reader) ?: throw unexpectedNull("deviceId",
                    "UniqueDeviceId",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null here means its key never appeared, so missingProperty reports
        // the property and its JSON key; for example, a body without UniqueDeviceId fails naming
        // deviceId.
        return GetDeviceRequest(
                type = type ?: throw missingProperty("type", "DeviceType", reader),
                appId = appId ?: throw missingProperty("appId", "AppIdentifier", reader),
                deviceId = deviceId ?: throw missingProperty("deviceId",
                    "UniqueDeviceId",
                    reader))
    }

    override fun toJson(writer: JsonWriter, value_: GetDeviceRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("DeviceType")
        typeAdapter.toJson(writer, value_.type)
        writer.name("AppIdentifier")
        appIdAdapter.toJson(writer, value_.appId)
        writer.name("UniqueDeviceId")
        appIdAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GetDeviceRequest").append(')')
    }
}

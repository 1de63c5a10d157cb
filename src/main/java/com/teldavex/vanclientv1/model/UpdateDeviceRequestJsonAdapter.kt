/*
 * Moshi adapter that turns UpdateDeviceRequest into JSON and back. fromJson reads the keys in any
 * order into nullable locals. Only after the whole object has been consumed does it build the
 * request, so an absent key shows up at the end. toJson always writes all five keys in one fixed
 * order. The branch numbers in fromJson depend on the order of the options list.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateDeviceRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateDeviceRequest>() {
    /**
     * selectName returns an index into this list, so 0 to 4 in fromJson must keep this order.
     * Names match exactly: "mobileDeviceId" returns -1, is skipped, and later fails as missing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MobileDeviceId",
            "DeviceType", "AppIdentifier", "UniqueDeviceId", "NewPushToken")

    /**
     * javaPrimitiveType gives an adapter for a plain int. The last argument names the property in
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "mobileDeviceId")

    private val deviceTypeAdapter: JsonAdapter<DeviceType> = moshi.adapter(DeviceType::class.java,
            emptySet(), "type")

    /**
     * A single String adapter serves appId, deviceId and pushToken alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appId")

    override fun fromJson(reader: JsonReader): UpdateDeviceRequest {
        var mobileDeviceId: Int? = null
        var type: DeviceType? = null
        var appId: String? = null
        var deviceId: String? = null
        var pushToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once instead of leaving the field unset. If a
                // key appears twice, the last value wins.
                0 -> mobileDeviceId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mobileDeviceId", "MobileDeviceId", reader)
                1 -> type = deviceTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "DeviceType", reader)
                2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId",
                        "AppIdentifier", reader)
                3 -> deviceId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceId", "UniqueDeviceId", reader)
                4 -> pushToken = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pushToken", "NewPushToken", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace before the required fields are checked.
        reader.endObject()
        // A local that is still null means its key never appeared. Util.missingProperty then
        // supplies the exception, naming both the property and the JSON key.
        return UpdateDeviceRequest(
                mobileDeviceId = mobileDeviceId ?: throw Util.missingProperty("mobileDeviceId",
                        "MobileDeviceId", reader),
                type = type ?: throw Util.missingProperty("type", "DeviceType", reader),
                appId = appId ?: throw Util.missingProperty("appId", "AppIdentifier", reader),
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "UniqueDeviceId",
                        reader),
                pushToken = pushToken ?: throw Util.missingProperty("pushToken", "NewPushToken",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UpdateDeviceRequest?) {
        // A null request is refused here. Callers that need to write null wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("MobileDeviceId")
        intAdapter.toJson(writer, value.mobileDeviceId)
        writer.name("DeviceType")
        deviceTypeAdapter.toJson(writer, value.type)
        writer.name("AppIdentifier")
        stringAdapter.toJson(writer, value.appId)
        writer.name("UniqueDeviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("NewPushToken")
        stringAdapter.toJson(writer, value.pushToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UpdateDeviceRequest)"
}

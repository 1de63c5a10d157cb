/*
 * Converts EnquiryRouteRequest to and from JSON with Moshi, sharing one Int adapter across the
 * four Int fields. fromJson reads the object once and notes in a bit mask which of the five keys
 * appeared. It then calls the primary constructor if all five did. Otherwise it calls the Kotlin
 * synthetic defaults constructor, found by reflection and cached in a volatile field, so absent
 * keys keep the data class defaults. toJson always writes all five keys in one fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [EnquiryRouteRequest]. Properties missing from the JSON keep their
 * default values through the synthetic defaults constructor.
 */
class EnquiryRouteRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EnquiryRouteRequest>() {
        /**
         * Key order must match the when branches in fromJson: selectName returns a key's index in
         * this list, or -1 for an unknown key.
         */
        private val options: JsonReader.Options =
            JsonReader.Options.of("Origin", "Destination", "VehicleType", "BookingDate", "ClientSessionId")
        private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "origin")
        private val vehicleTypeAdapter: JsonAdapter<VehicleType> = moshi.adapter(VehicleType::class.java, emptySet(), "vehicleType")
        @Volatile
        private var constructorRef: Constructor<EnquiryRouteRequest>? = null

        override fun fromJson(reader: JsonReader): EnquiryRouteRequest {
            var origin: Int? = 0
            var destination: Int? = 0
            var vehicleType: VehicleType? = null
            var bookingDate: Int? = 0
            var sessionId: Int? = 0
            // Bit i is cleared when the key at options index i is read; a bit still set tells the
            // defaults constructor to use that property's default.
            var mask = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // An explicit JSON null throws here; only an absent key falls back to the
                        // default.
                        origin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin", "Origin", reader)
                        mask = mask and 1.inv()
                    }
                    1 -> {
                        destination = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destination", "Destination", reader)
                        mask = mask and 2.inv()
                    }
                    2 -> {
                        vehicleType = vehicleTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vehicleType", "VehicleType", reader)
                        mask = mask and 4.inv()
                    }
                    3 -> {
                        bookingDate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingDate", "BookingDate", reader)
                        mask = mask and 8.inv()
                    }
                    4 -> {
                        sessionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "ClientSessionId", reader)
                        mask = mask and 16.inv()
                    }
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // -32 is -1 with bits 0 to 4 cleared. Example: JSON holding only Origin and
            // VehicleType gives -1 and 1.inv() and 4.inv() = -6, leaving bits 1, 3 and 4 set, so
            // destination, bookingDate and sessionId take their defaults.
            return if (mask == -32) {
                EnquiryRouteRequest(origin as Int, destination as Int, vehicleType as VehicleType, bookingDate as Int, sessionId as Int)
            } else {
                var localConstructor = constructorRef
                if (localConstructor == null) {
                    // The parameter list is the five properties, then the Int mask, then the
                    // DefaultConstructorMarker.
                    localConstructor = EnquiryRouteRequest::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, VehicleType::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
                }
                // An absent VehicleType passes null here, but bit 2 is still set, so the
                // constructor substitutes VehicleType.Van.
                localConstructor!!.newInstance(origin, destination, vehicleType, bookingDate, sessionId, mask, null)
            }
        }

        override fun toJson(writer: JsonWriter, value: EnquiryRouteRequest?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("Origin")
            intAdapter.toJson(writer, value.origin)
            writer.name("Destination")
            intAdapter.toJson(writer, value.destination)
            writer.name("VehicleType")
            vehicleTypeAdapter.toJson(writer, value.vehicleType)
            writer.name("BookingDate")
            intAdapter.toJson(writer, value.bookingDate)
            writer.name("ClientSessionId")
            intAdapter.toJson(writer, value.sessionId)
            writer.endObject()
        }

        override fun toString(): String = "GeneratedJsonAdapter(EnquiryRouteRequest)"
    }

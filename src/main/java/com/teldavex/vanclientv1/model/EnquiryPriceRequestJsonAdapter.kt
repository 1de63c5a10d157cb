/*
 * Reads and writes EnquiryPriceRequest as a JSON object keyed by its @Json names. fromJson matches
 * each key against options by index, decodes it with the adapter for its type and clears that
 * index's bit in a mask, skipping unknown keys. If all keys were read it calls the primary
 * constructor; otherwise it uses a reflectively found defaults constructor, cached in
 * constructorRef, that fills absent properties from the data class defaults. toJson writes all
 * eleven keys in the order of options.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [EnquiryPriceRequest].
 */
class EnquiryPriceRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EnquiryPriceRequest>() {
    /**
     * A key's index here is both the selectName result handled in fromJson and the mask bit that
     * key clears, so reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "DistrictIds",
        "DistrictSequences",
        "RoadIds",
        "RoadSequences",
        "TollIds",
        "ServiceIds",
        "CouponCodes",
        "VehicleType",
        "Hourly",
        "Tips",
        "BookingDate"
    )

    /**
     * Shared by the four required integer lists; a JSON null it returns is turned into an error in
     * fromJson.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "districtIds"
    )

    /**
     * Decodes TollIds and ServiceIds, where a JSON null is kept as null instead of raising an
     * error.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "tollIds"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "couponCodes"
    )

    private val vehicleTypeAdapter: JsonAdapter<VehicleType> = moshi.adapter<VehicleType>(
        VehicleType::class.java,
        emptySet(),
        "vehicleType"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        emptySet(),
        "hourly"
    )

    /**
     * Set on the first decode that lacks a key; volatile so a reference stored by one thread is
     * seen by others, and two racing threads each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<EnquiryPriceRequest>? = null

    override fun fromJson(reader: JsonReader): EnquiryPriceRequest? {
        var districtIds: List<Int>? = null
        var districtSequences: List<Int>? = null
        var roadIds: List<Int>? = null
        var roadSequences: List<Int>? = null
        var tollIds: List<Int>? = null
        var serviceIds: List<Int>? = null
        var couponCodes: List<String>? = null
        var vehicleType: VehicleType? = null
        var hourly = 0
        var tips = 0
        var bookingDate = 0

        // -1 has all bits set; bit i stands for options index i and is cleared once that key is
        // read, e.g. only DistrictIds and Tips present gives -1 & ~1 & ~512 = -514.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is decoded again, the later value replacing the earlier; clearing its
            // bit twice changes nothing.
            when (reader.selectName(options)) {
                0 -> {
                    districtIds = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("districtIds", "DistrictIds", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    districtSequences = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("districtSequences", "DistrictSequences", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    roadIds = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("roadIds", "RoadIds", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    roadSequences = listOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("roadSequences", "RoadSequences", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    // An explicit null is accepted here and still clears the bit, so null is kept
                    // as the value.
                    tollIds = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    serviceIds = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    couponCodes = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    vehicleType = vehicleTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vehicleType", "VehicleType", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    hourly = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hourly", "Hourly", reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    tips = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tips", "Tips", reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    bookingDate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bookingDate", "BookingDate", reader)
                    mask = mask and 1024.inv()
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so it is skipped along with
                    // its value before the loop continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2048 is -1 with the low eleven bits cleared, meaning all eleven keys were read and
        // every required var holds a non-null value, so the casts only drop the nullable type.
        if (mask == -2048) {
            return EnquiryPriceRequest(
                districtIds = districtIds as List<Int>,
                districtSequences = districtSequences as List<Int>,
                roadIds = roadIds as List<Int>,
                roadSequences = roadSequences as List<Int>,
                tollIds = tollIds,
                serviceIds = serviceIds,
                couponCodes = couponCodes,
                vehicleType = vehicleType as VehicleType,
                hourly = hourly,
                tips = tips,
                bookingDate = bookingDate
            )
        } else {
            // Each bit still set marks a parameter whose data class default replaces the
            // placeholder passed here, e.g. mask -514 keeps the read DistrictIds and Tips and
            // takes defaults for the other nine, such as VehicleType.Van.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The lookup lists the eleven properties in declaration order, then an Int for the
                // mask and the marker type; the four primitive Ints cover Hourly, Tips,
                // BookingDate and the mask.
                localConstructor = EnquiryPriceRequest::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    VehicleType::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // The final null fills the marker slot; a missing required key such as RoadIds thus
            // yields an empty list, not an error.
            return localConstructor!!.newInstance(
                districtIds,
                districtSequences,
                roadIds,
                roadSequences,
                tollIds,
                serviceIds,
                couponCodes,
                vehicleType,
                hourly,
                tips,
                bookingDate,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EnquiryPriceRequest?) {
        // A null value is rejected, so callers that need null output must use the nullSafe
        // wrapper.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written, in the same order as options, whatever values the properties hold.
        writer.name("DistrictIds")
        listOfIntAdapter.toJson(writer, value.districtIds)
        writer.name("DistrictSequences")
        listOfIntAdapter.toJson(writer, value.districtSequences)
        writer.name("RoadIds")
        listOfIntAdapter.toJson(writer, value.roadIds)
        writer.name("RoadSequences")
        listOfIntAdapter.toJson(writer, value.roadSequences)
        writer.name("TollIds")
        nullableListOfIntAdapter.toJson(writer, value.tollIds)
        writer.name("ServiceIds")
        nullableListOfIntAdapter.toJson(writer, value.serviceIds)
        writer.name("CouponCodes")
        nullableListOfStringAdapter.toJson(writer, value.couponCodes)
        writer.name("VehicleType")
        vehicleTypeAdapter.toJson(writer, value.vehicleType)
        writer.name("Hourly")
        intAdapter.toJson(writer, value.hourly)
        writer.name("Tips")
        intAdapter.toJson(writer, value.tips)
        writer.name("BookingDate")
        intAdapter.toJson(writer, value.bookingDate)
        writer.endObject()
    }

    /**
     * Labels this adapter by its target type in debug output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(" + "EnquiryPriceRequest" + ")"
}

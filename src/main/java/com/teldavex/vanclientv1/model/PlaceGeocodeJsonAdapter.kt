/*
 * Converts between a JSON geocoding result object and PlaceGeocode, using one adapter per field
 * type that Moshi supplies when this class is built. fromJson takes the keys in any order, skips
 * unknown ones, and builds the object only after the closing brace. Only geometry is required. The
 * other fields fall back to empty values or null. toJson writes all five keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceGeocodeJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceGeocode>() {
    /**
     * selectName returns the position of a name in this list, 0 to 4, which the when branches in
     * fromJson rely on, so reordering these names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "address_components",
        "formatted_address",
        "geometry",
        "place_id",
        "plus_code"
    )

    private val addressComponentsAdapter: JsonAdapter<List<PlaceAddressComponent>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PlaceAddressComponent::class.java
            ), emptySet(), "addressComponents"
        )


    /**
     * This one String adapter serves both formatted_address and place_id, since both are plain
     * strings.
     */
    private val formattedAddressAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "formattedAddress")


    private val geometryAdapter: JsonAdapter<PlaceGeometry> =
        moshi.adapter(PlaceGeometry::class.java, emptySet(), "geometry")

    private val plusCodeAdapter: JsonAdapter<PlacePlusCode> =
        moshi.adapter(PlacePlusCode::class.java, emptySet(), "plusCode")

    override fun fromJson(reader: JsonReader): PlaceGeocode {
        var addressComponents: List<PlaceAddressComponent>? = null
        var formattedAddress: String? = null
        var geometry: PlaceGeometry? = null
        var placeId: String? = null
        var plusCode: PlacePlusCode? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that holds JSON null throws here, while a missing key becomes an empty
                    // list when the object is built, so the two cases are treated differently.
                    addressComponents = addressComponentsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("addressComponents", "address_components", reader)
                }

                1 -> {
                    formattedAddress = formattedAddressAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("formattedAddress", "formatted_address", reader)
                }

                2 -> {
                    geometry =
                        geometryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geometry", "geometry", reader)
                }

                3 -> {
                    placeId = formattedAddressAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("placeId", "place_id", reader)
                }

                // Unlike the branches above, the value is stored without a null check, so any null
                // this adapter returns is kept.
                4 -> plusCode = plusCodeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // geometry is the only field with no fallback, so a result object without it fails, but
        // only after the whole object has been read.
        if (geometry == null) {
            throw Util.missingProperty("geometry", "geometry", reader)
        }
        // Example: an object holding only geometry gives an empty address list, an empty formatted
        // address, that geometry, an empty place id and a null plusCode.
        return PlaceGeocode(
            addressComponents ?: emptyList(),
            formattedAddress ?: "",
            geometry,
            placeId ?: "",
            plusCode
        )
    }

    override fun toJson(writer: JsonWriter, value: PlaceGeocode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address_components")
        addressComponentsAdapter.toJson(writer, value.addressComponents)
        writer.name("formatted_address")
        formattedAddressAdapter.toJson(writer, value.formattedAddress)
        writer.name("geometry")
        geometryAdapter.toJson(writer, value.geometry)
        writer.name("place_id")
        formattedAddressAdapter.toJson(writer, value.placeId)
        writer.name("plus_code")
        plusCodeAdapter.toJson(writer, value.plusCode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlaceGeocode)"
    }
}

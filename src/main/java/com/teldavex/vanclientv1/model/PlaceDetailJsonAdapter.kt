/*
 * Converts PlaceDetail to and from a JSON object with seven snake_case keys. Reading records each
 * recognized value. For the five string properties that have defaults it also clears a mask bit
 * matching the parameter's position, while address_components and geometry get no bit because they
 * are required. After the object closes, it calls the constructor directly, or the cached
 * synthetic defaults constructor found by reflection when some string key was absent. Writing
 * always emits all seven keys.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaceDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaceDetail>() {
    /**
     * Option indexes 0 to 6 follow this order, and the case labels in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address_components",
            "adr_address",
            "formatted_address",
            "formatted_phone_number",
            "geometry",
            "icon",
            "id")

    private val listOfPlaceAddressComponentAdapter: JsonAdapter<List<PlaceAddressComponent>> =
            moshi.adapter<List<PlaceAddressComponent>>(Types.newParameterizedType(List::class.java,
            PlaceAddressComponent::class.java),
            emptySet(), "addressComponents")

    /**
     * This single string adapter serves all five string properties.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "adrAddress")

    private val placeGeometryAdapter: JsonAdapter<PlaceGeometry> =
            moshi.adapter<PlaceGeometry>(PlaceGeometry::class.java, emptySet(), "geometry")

    @Volatile
    private var constructorRef: Constructor<PlaceDetail>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PlaceDetail").append(')') }

    override fun fromJson(reader: JsonReader): PlaceDetail {
        var addressComponents: List<PlaceAddressComponent>? = null
        var adrAddress: String? = null
        var formattedAddress: String? = null
        var formattedPhoneNumber: String? = null
        var geometry: PlaceGeometry? = null
        var icon: String? = null
        var id: String? = null
        // Bit i stands for constructor parameter i, and bits 0 and 4 are never cleared because
        // those parameters have no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // This key has no mask bit, and its absence is reported after the loop by
                    // missingProperty instead.
                    addressComponents = this.listOfPlaceAddressComponentAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("addressComponents", "address_components",
                            reader)
                }
                1 -> {
                    // Reading adr_address clears bit 1 (0xfffffffd) because it is the second
                    // constructor parameter.
                    adrAddress = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adrAddress",
                            "adr_address", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    formattedAddress = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("formattedAddress", "formatted_address", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    formattedPhoneNumber = this.stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("formattedPhoneNumber", "formatted_phone_number",
                            reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    geometry = this.placeGeometryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geometry",
                            "geometry", reader)
                }
                5 -> {
                    icon = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                            "icon", reader)
                    // Bit 5 matches icon's position as the sixth constructor parameter.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1, 2, 3, 5 and 6 removes 0x6E from -1, giving 0xffffff91. Example: JSON
        // without icon leaves bit 5 set, so mask0 is 0xffffffb1 and the reflective branch supplies
        // the empty default for icon.
        if (mask0 == 0xffffff91.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PlaceDetail(
                addressComponents = addressComponents ?: throw Util.missingProperty("addressComponents",
                        "address_components", reader),
                adrAddress = adrAddress as String,
                formattedAddress = formattedAddress as String,
                formattedPhoneNumber = formattedPhoneNumber as String,
                geometry = geometry ?: throw Util.missingProperty("geometry", "geometry", reader),
                icon = icon as String,
                id = id as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    PlaceDetail::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                    String::class.java, String::class.java, PlaceGeometry::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // Both branches check the required values before construction, addressComponents
            // first, so a missing key throws missingProperty. The parameter types in the lookup,
            // like the mask bits, must follow PlaceDetail's declaration order.
            return localConstructor.newInstance(
                addressComponents ?: throw Util.missingProperty("addressComponents", "address_components",
                        reader),
                adrAddress,
                formattedAddress,
                formattedPhoneNumber,
                geometry ?: throw Util.missingProperty("geometry", "geometry", reader),
                icon,
                id,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property, so defaulted empty strings appear as "" instead of being left out.
     */
    override fun toJson(writer: JsonWriter, value_: PlaceDetail?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("address_components")
        this.listOfPlaceAddressComponentAdapter.toJson(writer, value_.addressComponents)
        writer.name("adr_address")
        this.stringAdapter.toJson(writer, value_.adrAddress)
        writer.name("formatted_address")
        this.stringAdapter.toJson(writer, value_.formattedAddress)
        writer.name("formatted_phone_number")
        this.stringAdapter.toJson(writer, value_.formattedPhoneNumber)
        writer.name("geometry")
        this.placeGeometryAdapter.toJson(writer, value_.geometry)
        writer.name("icon")
        this.stringAdapter.toJson(writer, value_.icon)
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}

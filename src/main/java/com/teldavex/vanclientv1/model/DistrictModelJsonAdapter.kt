/*
 * Converts DistrictModel to and from JSON objects with capitalized keys through Moshi. fromJson
 * matches each key by its index in options, reads the value with a delegate adapter for its type,
 * and clears that index's bit in a mask. Once the object ends, the mask decides the construction
 * path. If all eleven keys were seen, the primary constructor is called. Otherwise the
 * default-arguments constructor is looked up by reflection, cached in constructorRef, and given
 * the mask. toJson always writes all eleven keys in the same order as options.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DistrictModelJsonAdapter(moshi: Moshi) : JsonAdapter<DistrictModel>() {

    /**
     * Caches the reflected default-arguments constructor so the lookup happens only on the first
     * object with a missing key. The volatile write lets other threads see it; threads that race
     * may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<DistrictModel>? = null

    /**
     * A name's position here is the index selectName returns, and that index is both the when
     * branch and the mask bit in fromJson. For example, "Deprecated" is 2 and clears 0x4.
     * Reordering or adding names requires changing the branches and the all-present mask together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("District_Id", "RegionId", "Deprecated", "Name", "Address",
            "Coordinate", "Recipient", "Contact", "ShortCode", "Sound", "Polygon")

    /**
     * Also used for RegionId, since both are Int values.
     */
    private val districtIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "districtId")

    private val deprecatedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "deprecated")

    private val nameAdapter: JsonAdapter<LocalizedModel> =
        moshi.adapter(LocalizedModel::class.java, emptySet(), "name")

    /**
     * Shared by Address, Recipient and Contact, which all keep a JSON null.
     */
    private val addressAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "address")

    private val coordinateAdapter: JsonAdapter<CoordinateModel> =
        moshi.adapter(CoordinateModel::class.java, emptySet(), "coordinate")

    /**
     * Shared by ShortCode and Sound; unlike addressAdapter's uses, these reject a null value in
     * fromJson.
     */
    private val shortCodeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "shortCode")

    private val polygonAdapter: JsonAdapter<PolygonModel> =
        moshi.adapter(PolygonModel::class.java, emptySet(), "polygon")


    /**
     * Unknown keys are skipped, and an explicit null for Name, Address, Recipient or Contact is
     * kept. A repeated key overwrites the earlier value and leaves the mask unchanged, so the last
     * value wins.
     */
    override fun fromJson(reader: JsonReader): DistrictModel {
        // Primitives start at 0 and false rather than null because reflection cannot pass null to
        // a primitive parameter. When the key is absent, its mask bit makes the constructor use
        // the declared default instead of this value.
        var districtId: Int? = 0
        var regionId: Int? = 0
        var deprecated: Boolean? = false
        var name: LocalizedModel? = null
        var address: String? = null
        var coordinate: CoordinateModel? = null
        var recipient: String? = null
        var contact: String? = null
        var shortCode: String? = null
        var sound: String? = null
        var polygon: PolygonModel? = null
        // Each bit is cleared once its property has been read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property fails at once, naming both the property
                    // and its JSON key.
                    districtId = districtIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("districtId", "District_Id", reader)
                    // Clears bit 0, so after District_Id alone mask0 is 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    regionId = districtIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("regionId", "RegionId", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    deprecated =
                        deprecatedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deprecated",
                            "Deprecated", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A null here still counts as present: the bit is cleared, so the null
                    // replaces any default.
                    name = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    address = addressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    coordinate = coordinateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("coordinate", "Coordinate", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    recipient = addressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    contact = addressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    shortCode = shortCodeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("shortCode", "ShortCode", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    sound = shortCodeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sound", "Sound", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    polygon = polygonAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("polygon", "Polygon", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with its low eleven bits cleared, one per key. For example, if Polygon
        // never appears, bit 0x400 stays set and mask0 is 0xfffffc00, which takes the else branch.
        // In the first branch the !! checks cannot fail, because every non-null property was read
        // and a null would already have thrown.
        if (mask0 == 0xfffff800.toInt()) {
            // Every property was present, so the primary constructor can be used.
            return DistrictModel(districtId!!,
                regionId!!,
                deprecated!!,
                name,
                address,
                coordinate!!,
                recipient,
                contact,
                shortCode!!,
                sound!!,
                polygon!!)
        } else {
            // Missing properties take their defaults through the synthetic constructor.
            val localConstructor: Constructor<DistrictModel> = this.constructorRef
                ?: DistrictModel::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    LocalizedModel::class.java,
                    String::class.java,
                    CoordinateModel::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PolygonModel::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the eleven values, then the mask marking which parameters take
            // defaults, then null for the marker parameter. An exception thrown inside the
            // constructor comes out wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                districtId,
                regionId,
                deprecated,
                name,
                address,
                coordinate,
                recipient,
                contact,
                shortCode,
                sound,
                polygon,
                mask0,
                null)
        }
    }

    /**
     * A null model is rejected rather than written as JSON null. Each property is written by the
     * same delegate adapter used to read it.
     */
    override fun toJson(writer: JsonWriter, value: DistrictModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("District_Id")
        districtIdAdapter.toJson(writer, value.districtId)
        writer.name("RegionId")
        districtIdAdapter.toJson(writer, value.regionId)
        writer.name("Deprecated")
        deprecatedAdapter.toJson(writer, value.deprecated)
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.name("Address")
        addressAdapter.toJson(writer, value.address)
        writer.name("Coordinate")
        coordinateAdapter.toJson(writer, value.coordinate)
        writer.name("Recipient")
        addressAdapter.toJson(writer, value.recipient)
        writer.name("Contact")
        addressAdapter.toJson(writer, value.contact)
        writer.name("ShortCode")
        shortCodeAdapter.toJson(writer, value.shortCode)
        writer.name("Sound")
        shortCodeAdapter.toJson(writer, value.sound)
        writer.name("Polygon")
        polygonAdapter.toJson(writer, value.polygon)
        writer.endObject()
    }

    /**
     * The text shown when the adapter itself is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(DistrictModel)"
    }
}

/*
 * Converts AreaModel to and from JSON one key at a time, handing each value to a Moshi adapter
 * built once in the constructor. Reading fills local variables and clears one bit in a mask for
 * each key seen. After the object closes, the mask decides between the ordinary constructor and
 * Kotlin's synthetic default-argument constructor, which fills in the missing properties. Writing
 * always emits all five keys in a fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AreaModelJsonAdapter (moshi: Moshi) : JsonAdapter<AreaModel>() {
    // Cached synthetic constructor used when some properties fall back to their defaults
    @Volatile
    private var constructorRef: Constructor<AreaModel>? = null

    /**
     * The key order here sets the indexes selectName returns, from Regions as 0 to IslandSide as
     * 4, matching the when branches below; reordering only one side would send values into the
     * wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Regions", "Area_Id", "Deprecated", "Name", "IslandSide")

    private val listOfRegionModelAdapter: JsonAdapter<List<RegionModel>>
    private val intAdapter: JsonAdapter<Int>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val localizedModelAdapter: JsonAdapter<LocalizedModel>

    init {

        listOfRegionModelAdapter =
            Types.newParameterizedType(
                List::class.java,
                RegionModel::class.java
            ).let {
                moshi.adapter<List<RegionModel>>(
                    it,
                    emptySet(),
                    "regions"
                )
            }

        intAdapter =
            moshi.adapter<Int>(Int::class.java, emptySet(), "areaId")
        // One Boolean adapter serves both Deprecated and IslandSide.
        booleanAdapter =
            moshi.adapter<Boolean>(
                Boolean::class.java,
                emptySet(),
                "deprecated"
            )

        localizedModelAdapter =
            moshi.adapter<LocalizedModel>(
                LocalizedModel::class.java,
                emptySet(),
                "name"
            )
    }

    override fun fromJson(reader: JsonReader): AreaModel? {
        var areaId = 0
        var deprecated = false
        var islandSide = false
        // Starts with every bit set; bit n is cleared when the n-th key is read, so a set bit
        // means that property was absent and takes its default.
        var mask0 = -1
        var regions: List<RegionModel>? = null
        var name: LocalizedModel? = null

        reader.beginObject()
        // A repeated key overwrites the earlier value; its mask bit is just cleared again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key given as JSON null is rejected here rather than treated as absent,
                    // since no property is nullable.
                    regions = listOfRegionModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "regions",
                        "Regions",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    areaId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "areaId",
                        "Area_Id",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    deprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deprecated",
                        "Deprecated",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    name = localizedModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "Name",
                        reader
                    )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    islandSide = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "islandSide",
                        "IslandSide",
                        reader
                    )
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties were present: call the primary constructor directly
        if (mask0 == 0xffffffe0.toInt()) {
            // The casts cannot fail: bits 0 and 3 are cleared only after a non-null value is
            // stored in regions and name.
            return AreaModel(
                regions = regions as List<RegionModel>, areaId = areaId, deprecated = deprecated,
                name = name as LocalizedModel, islandSide = islandSide
            )
        }

        // The synthetic constructor takes the five properties, then the mask and a marker
        // argument. It is found by reflection on first need and cached in constructorRef, whose
        // @Volatile makes the stored reference visible to other threads.
        val localConstructor: Constructor<AreaModel> = this.constructorRef
            ?: AreaModel::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                LocalizedModel::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: input with only Area_Id and Name clears bits 1 and 3, leaving mask 0xfffffff5,
        // so the constructor uses the empty list for regions and false for deprecated and
        // islandSide, ignoring the null passed for regions.
        return localConstructor.newInstance(
            regions,
            areaId,
            deprecated,
            name,
            islandSide,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AreaModel?) {
        // Writing a null AreaModel fails; callers that want JSON null must use the nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Regions")
        listOfRegionModelAdapter.toJson(writer, value.regions)
        writer.name("Area_Id")
        intAdapter.toJson(writer, value.areaId)
        writer.name("Deprecated")
        booleanAdapter.toJson(writer, value.deprecated)
        writer.name("Name")
        localizedModelAdapter.toJson(writer, value.name)
        writer.name("IslandSide")
        booleanAdapter.toJson(writer, value.islandSide)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AreaModel)"
}

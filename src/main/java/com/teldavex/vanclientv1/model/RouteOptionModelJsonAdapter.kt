/*
 * Converts RouteOptionModel to and from JSON with Moshi, mapping Road_Id and Recommended and
 * nothing else. fromJson reads keys in any order, skips unknown ones, and records in mask0 whether
 * Recommended was present. When it is present, the public constructor runs. Otherwise a cached
 * reflective call to the defaults constructor lets Kotlin fill recommended and both relays. toJson
 * writes only the two keys, so the relay values never reach the JSON.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.jakewharton.rxrelay2.BehaviorRelay
import java.lang.reflect.Constructor

class RouteOptionModelJsonAdapter(moshi: Moshi) : JsonAdapter<RouteOptionModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Road_Id", "Recommended")
    private val roadIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "roadId")
    private val recommendedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "recommended")

    @Volatile
    private var constructorRef: Constructor<RouteOptionModel>? = null
    override fun toString(): String = "GeneratedJsonAdapter(RouteOptionModel)"
    override fun fromJson(reader: JsonReader): RouteOptionModel {
        var roadId: Int? = null
        reader.beginObject()
        var recommended: Boolean? = false
        // A cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> roadId = roadIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roadId", "Road_Id", reader)
                1 -> {
                    recommended = recommendedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recommended", "Recommended", reader)
                    // Bit 1 stands for recommended. Road_Id has no bit because it has no default,
                    // and a missing one throws missingProperty on either path.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"Road_Id":5} leaves mask0 at -1, so the else branch runs and recommended
        // becomes false from its default rather than from the false passed in.
        if (mask0 == 0xfffffffd.toInt()) {
            val roadIdNotNull: Int = roadId ?: throw Util.missingProperty("roadId", "Road_Id", reader)
            return RouteOptionModel(roadIdNotNull, recommended!!)
        } else {
            var constructorReader: Constructor<RouteOptionModel>? = this.constructorRef
            if (constructorReader == null) {
                constructorReader = RouteOptionModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, BehaviorRelay::class.java, BehaviorRelay::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorReader
            }
            val roadIdNotNullReader: Int = roadId ?: throw Util.missingProperty("roadId", "Road_Id", reader)

            // The two nulls fill the relay slots; their mask bits 2 and 3 are still set, so each
            // instance gets fresh relays from the defaults.
            return constructorReader!!.newInstance(roadIdNotNullReader, recommended, null, null, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value: RouteOptionModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject().run {
            name("Road_Id")
            roadIdAdapter.toJson(writer, value.roadId)
            name("Recommended")
            recommendedAdapter.toJson(writer, value.recommended)
            endObject()
        }
    }
}

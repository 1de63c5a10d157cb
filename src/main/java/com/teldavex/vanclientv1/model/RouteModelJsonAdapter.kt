/*
 * Converts RouteModel objects to and from JSON objects with Moshi, using one child adapter per
 * property type. fromJson reads keys in any order, skips unknown ones, and uses a bit mask to
 * track which defaulted constructor parameters arrived. When name, mandatory and options all
 * arrive, it calls the public constructor. Otherwise it calls the Kotlin defaults constructor,
 * found by reflection and cached in constructorRef. toJson writes the five keys in a fixed order
 * and rejects a null value.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.jakewharton.rxrelay2.BehaviorRelay
import java.lang.reflect.Constructor

class RouteModelJsonAdapter(moshi: Moshi) : JsonAdapter<RouteModel>() {
    /**
     * Keys are matched by position: selectName returns a key's index in this list, which must line
     * up with the branches of the when in fromJson, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Route_Id", "Name", "Mandatory", "Options", "roadId")
    private val routeIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "routeId")
    private val nameAdapter: JsonAdapter<LocalizedModel> = moshi.adapter(LocalizedModel::class.java, emptySet(), "name")
    private val mandatoryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "mandatory")
    private val optionsAdapter: JsonAdapter<List<RouteOptionModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, RouteOptionModel::class.java), emptySet(), "options")
    
    /**
     * Looked up on the first decode that lacks a defaulted field and reused afterwards; volatile
     * so that a constructor stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<RouteModel>? = null
    override fun toString(): String = "GeneratedJsonAdapter(RouteModel)"
    override fun fromJson(reader: JsonReader): RouteModel {
        reader.beginObject()
        var routeId: Int? = null
        var name: LocalizedModel? = null
        var mandatory: Boolean? = false
        var options_: List<RouteOptionModel>? = null
        // A cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask0: Int = -1
        var preferredRouteSettings: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> routeId = routeIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("routeId", "Route_Id", reader)
                1 -> {
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name", reader)
                    // Bit 1 stands for name, and bits 2 and 3 below stand for mandatory and
                    // options. Route_Id has no bit because it has no default: if it is missing,
                    // missingProperty is thrown on either path.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    mandatory = mandatoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatory", "Mandatory", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    options_ = optionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_", "Options", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> preferredRouteSettings = routeIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roadId", "roadId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is the mask with exactly bits 1, 2 and 3 cleared, so every defaulted field
        // was read. Example: JSON with only Route_Id and Name leaves 0xfffffffd, which fails this
        // test and takes the reflective path.
        if (mask0 == 0xfffffff1.toInt()) {
            val routeIdNotNull: Int = routeId ?: throw Util.missingProperty("routeId", "Route_Id", reader)
            // These !! cannot fail here, since each bit is cleared only after its variable got a
            // non-null value.
            val nameNotNull: LocalizedModel = name!!
            val mandatoryNotNull: Boolean = mandatory!!
            val options_NotNull: List<RouteOptionModel> = options_!!
            return RouteModel(routeIdNotNull, nameNotNull, mandatoryNotNull, options_NotNull)
        } else {
            var constructorReader: Constructor<RouteModel>? = this.constructorRef
            if (constructorReader == null) {
                // The parameter types end with the mask as a primitive int and the marker type,
                // matching the Kotlin constructor that takes defaults plus a mask; any mismatch
                // makes the lookup throw NoSuchMethodException.
                constructorReader = RouteModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, LocalizedModel::class.java, Boolean::class.javaPrimitiveType, List::class.java, BehaviorRelay::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorReader
            }
            val routeIdNotNullReader: Int = routeId ?: throw Util.missingProperty("routeId", "Route_Id", reader)

            // Arguments follow the declared order: routeId, name, mandatory, options, the selected
            // parameter, the mask, then the marker. The selected bit is never cleared, so its
            // default always applies.
            val instance: RouteModel = constructorReader!!.newInstance(routeIdNotNullReader, name, mandatory, options_, null, mask0, null)
            return instance
        }
    }
    override fun toJson(writer: JsonWriter, value: RouteModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // run makes the writer the receiver, so the name and endObject calls go to it.
        writer.beginObject().run {
            name("Route_Id")
            routeIdAdapter.toJson(writer, value.routeId)
            name("Name")
            nameAdapter.toJson(writer, value.name)
            name("Mandatory")
            mandatoryAdapter.toJson(writer, value.mandatory)
            name("Options")
            optionsAdapter.toJson(writer, value.options)
            name("roadId")
            routeIdAdapter.toJson(writer, value.preferredOptionId)
            endObject()
        }
    }
}

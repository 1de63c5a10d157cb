/*
 * Reads and writes ServiceModel objects as JSON objects through Moshi, handing each field to a
 * value adapter taken from the Moshi instance when the adapter is built. fromJson walks the
 * object's names, matches each against a fixed key list and keeps decoded values in locals. It
 * then builds the model with either the plain constructor or a reflective one, depending on
 * whether ServiceGroupId, the only parameter whose presence is tracked, was read. Three state
 * fields are assigned on the result afterwards, and the reflective constructor lookup is cached
 * across calls.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ServiceModelJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceModel>() {
    /**
     * The position of each key in this list is the index that selectName returns, so the when
     * branches in fromJson must keep the same order; inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Service_Id", "ServiceGroupId", "Deprecated", "Name", "ClientOption", "DriverOption", "ShortCode", "DisplayOrder", "Pricing", "statePrice", "stateSubtitle", "stateTitle")

    /**
     * One Int adapter serves Service_Id, ServiceGroupId and DisplayOrder, just as the single
     * string adapter below serves ShortCode and the three state keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "serviceId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deprecated")

    private val localizedModelAdapter: JsonAdapter<LocalizedModel> = moshi.adapter(LocalizedModel::class.java, emptySet(), "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "shortCode")

    private val servicePricingAdapter: JsonAdapter<ServicePricing> = moshi.adapter(ServicePricing::class.java, emptySet(), "pricing")

    @Volatile
    private var constructorRef: Constructor<ServiceModel>? = null

    override fun fromJson(reader: JsonReader): ServiceModel {
        var serviceId: Int? = null
        // Starts at 0 rather than null because the constructor always receives a value here; when
        // the key is absent the mask tells the defaults constructor to ignore this 0 and use the
        // declared default.
        var serviceGroupId = 0
        var deprecated: Boolean? = null
        var name: LocalizedModel? = null
        var clientOption: Boolean? = null
        var driverOption: Boolean? = null
        var shortCode: String? = null
        var displayOrder: Int? = null
        var pricing: ServicePricing? = null
        var statePrice: String? = null
        var stateText: String? = null
        var stateTitle: String? = null
        reader.beginObject()
        // A cleared bit marks a defaulted constructor parameter that was present in the JSON.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and dropped, so extra fields in the object do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails at once through unexpectedNull, while a missing
                    // key is only reported after the whole object is read, through
                    // missingProperty.
                    serviceId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId", "Service_Id", reader)
                }
                1 -> {
                    serviceGroupId = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("serviceGroupId",
                                    "ServiceGroupId", reader)
                    // Clears bit 1, the slot of the second constructor parameter: -1 (0xffffffff)
                    // becomes 0xfffffffd.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    deprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deprecated", "Deprecated", reader)
                }
                3 -> {
                    name = localizedModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name", reader)
                }
                4 -> {
                    clientOption = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientOption", "ClientOption", reader)
                }
                5 -> {
                    driverOption = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("driverOption", "DriverOption", reader)
                }
                6 -> {
                    shortCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shortCode", "ShortCode", reader)
                }
                7 -> {
                    displayOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayOrder", "DisplayOrder", reader)
                }
                8 -> {
                    pricing = servicePricingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pricing", "Pricing", reader)
                }
                9 -> {
                    statePrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statePrice", "statePrice", reader)
                }
                10 -> {
                    stateText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stateSubtitle", "stateSubtitle", reader)
                }
                11 -> {
                    stateTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stateTitle", "stateTitle", reader)
                }
            }
        }
        reader.endObject()
        // Equality holds only when ServiceGroupId was read, so every parameter has a real value
        // and the ordinary constructor is enough; if the key was absent the mask is still -1 and
        // the else branch runs.
        val result = if (mask == 0xfffffffd.toInt()) {
            ServiceModel(
                    serviceId = serviceId ?: throw Util.missingProperty("serviceId", "Service_Id", reader),
                    serviceGroupId = serviceGroupId,
                    deprecated = deprecated ?: throw Util.missingProperty("deprecated", "Deprecated", reader),
                    name = name ?: throw Util.missingProperty("name", "Name", reader),
                    clientOption = clientOption ?: throw Util.missingProperty("clientOption", "ClientOption", reader),
                    driverOption = driverOption ?: throw Util.missingProperty("driverOption", "DriverOption", reader),
                    shortCode = shortCode ?: throw Util.missingProperty("shortCode", "ShortCode", reader),
                    displayOrder = displayOrder ?: throw Util.missingProperty("displayOrder", "DisplayOrder", reader),
                    pricing = pricing ?: throw Util.missingProperty("pricing", "Pricing", reader)
            )
        } else {
            // The parameter list is the nine constructor parameters followed by an Int mask and
            // the marker type, the shape of the Kotlin defaults constructor; a set bit in the mask
            // makes it use that parameter's declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ServiceModel::class.java.getDeclaredConstructor(
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    LocalizedModel::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    String::class.java,
                    Int::class.java,
                    ServicePricing::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker slot; required fields still throw missingProperty
            // here, before any instance is created.
            localConstructor.newInstance(
                    serviceId ?: throw Util.missingProperty("serviceId", "Service_Id", reader),
                    serviceGroupId,
                    deprecated ?: throw Util.missingProperty("deprecated", "Deprecated", reader),
                    name ?: throw Util.missingProperty("name", "Name", reader),
                    clientOption ?: throw Util.missingProperty("clientOption", "ClientOption", reader),
                    driverOption ?: throw Util.missingProperty("driverOption", "DriverOption", reader),
                    shortCode ?: throw Util.missingProperty("shortCode", "ShortCode", reader),
                    displayOrder ?: throw Util.missingProperty("displayOrder", "DisplayOrder", reader),
                    pricing ?: throw Util.missingProperty("pricing", "Pricing", reader),
                    mask,
                    null)
        }
        // These fields are not constructor arguments, so they are set on the finished object; a
        // key absent from the JSON leaves the value the constructed object already holds.
        result.statePrice = statePrice ?: result.statePrice
        result.stateText = stateText ?: result.stateText
        result.stateTitle = stateTitle ?: result.stateTitle
        return result
    }

    @Suppress("NullableProblems")
    override fun toJson(writer: JsonWriter, value: ServiceModel?) {
        // Nullable values are meant to go through a nullSafe() wrapper around this adapter, which
        // deals with null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, under their JSON names rather
        // than the Kotlin property names.
        writer.beginObject()
        writer.name("Service_Id")
        intAdapter.toJson(writer, value.serviceId)
        writer.name("ServiceGroupId")
        intAdapter.toJson(writer, value.serviceGroupId)
        writer.name("Deprecated")
        booleanAdapter.toJson(writer, value.deprecated)
        writer.name("Name")
        localizedModelAdapter.toJson(writer, value.name)
        writer.name("ClientOption")
        booleanAdapter.toJson(writer, value.clientOption)
        writer.name("DriverOption")
        booleanAdapter.toJson(writer, value.driverOption)
        writer.name("ShortCode")
        stringAdapter.toJson(writer, value.shortCode)
        writer.name("DisplayOrder")
        intAdapter.toJson(writer, value.displayOrder)
        writer.name("Pricing")
        servicePricingAdapter.toJson(writer, value.pricing)
        writer.name("statePrice")
        stringAdapter.toJson(writer, value.statePrice)
        writer.name("stateSubtitle")
        stringAdapter.toJson(writer, value.stateSubtitle)
        writer.name("stateTitle")
        stringAdapter.toJson(writer, value.stateTitle)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ServiceModel)"
    }
}

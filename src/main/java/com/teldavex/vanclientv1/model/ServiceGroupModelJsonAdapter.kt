/*
 * Converts ServiceGroupModel to and from JSON by streaming over Moshi's JsonReader and JsonWriter.
 * fromJson matches each key against a fixed option table and hands each value to a per-type
 * adapter. It also records in a bitmask which defaulted fields were seen, then builds the model
 * through the plain constructor or, when a default is needed, through a reflective constructor
 * that applies the defaults. toJson writes every field plus a showTotal flag derived from the
 * model.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ServiceGroupModelJsonAdapter(moshi: Moshi) : JsonAdapter<ServiceGroupModel>() {
  /**
   * The index order here is what selectName returns, so the when branches in fromJson depend on
   * it; showTotal is accepted as input although the model has no such field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Services", "ServiceGroupId",
      "Deprecated", "Name", "Remark", "SelectionType", "DisplayOrder", "showTotal")

  private val servicesAdapter: JsonAdapter<@JvmSuppressWildcards List<ServiceModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ServiceModel::class.java),
      emptySet(), "services")

  /**
   * Shared by ServiceGroupId and DisplayOrder because both are Int; likewise deprecatedAdapter
   * also reads showTotal and nameAdapter also reads Remark.
   */
  private val serviceGroupIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "serviceGroupId")

  private val deprecatedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "deprecated")

  private val nameAdapter: JsonAdapter<LocalizedModel> = moshi.adapter(LocalizedModel::class.java,
      emptySet(), "name")

  private val selectionTypeAdapter: JsonAdapter<ServiceSelectionType> =
      moshi.adapter(ServiceSelectionType::class.java, emptySet(), "selectionType")

  @Volatile
  private var constructorRef: Constructor<ServiceGroupModel>? = null

  override fun fromJson(reader: JsonReader): ServiceGroupModel {
    var services: List<ServiceModel>? = null
    // Starts at 0 instead of null because an Int must be passed to the constructor; when the key
    // is absent, the mask makes the default -1 apply.
    var serviceGroupId: Int = 0
    var deprecated: Boolean? = null
    var name: LocalizedModel? = null
    var remark: LocalizedModel? = null
    var selectionType: ServiceSelectionType? = null
    var displayOrder: Int? = null
    var showTotal: Boolean? = null
    // All bits start set; bit 1 is cleared when ServiceGroupId is read and bit 5 when
    // SelectionType is read, matching those parameters' positions, and a set bit means that
    // parameter's default applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> services = servicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("services",
            "Services", reader)
        1 -> {
          serviceGroupId = serviceGroupIdAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("serviceGroupId", "ServiceGroupId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> deprecated = deprecatedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "deprecated", "Deprecated", reader)
        3 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "Name",
            reader)
        4 -> remark = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remark", "Remark",
            reader)
        5 -> {
          selectionType = selectionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "selectionType", "SelectionType", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> displayOrder = serviceGroupIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("displayOrder", "DisplayOrder", reader)
        7 -> showTotal = deprecatedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showTotal",
            "showTotal", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ServiceGroupModel
    // Equal only when both defaulted fields were present, so no default is needed and
    // selectionType is known non-null. For example, JSON lacking SelectionType leaves mask0 at
    // 0xfffffffd, so the else branch runs and selectionType becomes Multiple.
    if (mask0 == 0xffffffdd.toInt()) {
      result = ServiceGroupModel(
          services = services ?: throw Util.missingProperty("services", "Services", reader),
          serviceGroupId = serviceGroupId,
          deprecated = deprecated ?: throw Util.missingProperty("deprecated", "Deprecated",
              reader),
          name = name ?: throw Util.missingProperty("name", "Name", reader),
          remark = remark ?: throw Util.missingProperty("remark", "Remark", reader),
          selectionType = selectionType as ServiceSelectionType,
          displayOrder = displayOrder ?: throw Util.missingProperty("displayOrder", "DisplayOrder",
              reader)
      )
    } else {
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ServiceGroupModel> = constructorRef ?:
          ServiceGroupModel::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
          Boolean::class.java, LocalizedModel::class.java, LocalizedModel::class.java,
          ServiceSelectionType::class.java, Int::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Arguments are the seven declared parameters, then the mask and a null marker; a missing
      // required key still throws, while absent defaulted fields are passed as placeholders that
      // the mask overrides.
      result = localConstructor.newInstance(
          services ?: throw Util.missingProperty("services", "Services", reader),
          serviceGroupId,
          deprecated ?: throw Util.missingProperty("deprecated", "Deprecated", reader),
          name ?: throw Util.missingProperty("name", "Name", reader),
          remark ?: throw Util.missingProperty("remark", "Remark", reader),
          selectionType,
          displayOrder ?: throw Util.missingProperty("displayOrder", "DisplayOrder", reader),
          mask0,
          null
      )
    }
    // The model is returned unchanged either way; showTotal is never stored, and when it is absent
    // hasPricedServices is read and its value discarded.
    return result.apply {
      if (showTotal == null) {
        // showTotal was absent, so the derived value is evaluated instead.
        hasPricedServices
      }
    }
  }

  /**
   * Keys are written in a fixed order that mirrors the option table; a null value throws instead
   * of producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: ServiceGroupModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Services")
    servicesAdapter.toJson(writer, value.services)
    writer.name("ServiceGroupId")
    serviceGroupIdAdapter.toJson(writer, value.serviceGroupId)
    writer.name("Deprecated")
    deprecatedAdapter.toJson(writer, value.deprecated)
    writer.name("Name")
    nameAdapter.toJson(writer, value.name)
    writer.name("Remark")
    nameAdapter.toJson(writer, value.remark)
    writer.name("SelectionType")
    selectionTypeAdapter.toJson(writer, value.selectionType)
    writer.name("DisplayOrder")
    serviceGroupIdAdapter.toJson(writer, value.displayOrder)
    writer.name("showTotal")
    // showTotal is always written from hasPricedServices, never from input.
    deprecatedAdapter.toJson(writer, value.hasPricedServices)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ServiceGroupModel").append(')') }
}

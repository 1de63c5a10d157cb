/*
 * Reads and writes PolygonModel JSON under the keys "Latitude", "Longitude" and "Valid", sharing
 * one List<Double> adapter for both coordinate lists. fromJson records which keys appeared by
 * clearing bits in mask0. If all three appeared, it calls the normal constructor. Otherwise it
 * looks up the Kotlin defaults constructor by reflection, caches it in constructorRef and passes
 * it the mask, so omitted fields take their declared defaults.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PolygonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PolygonModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Latitude", "Longitude", "Valid")

  private val doubleListAdapter: JsonAdapter<List<Double>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType), emptySet(),
      "latitude")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "valid")

  /**
   * Volatile so a constructor cached by one thread is visible to others; two threads racing only
   * repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PolygonModel>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PolygonModel)"

  override fun fromJson(reader: JsonReader): PolygonModel {
    var latitude: List<Double>? = null
    var longitude: List<Double>? = null
    var valid: Boolean? = false

    // All bits start set; bit i still set after the loop means parameter i was not read and should
    // take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails at once; only an absent key falls back to the default.
          latitude = doubleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "Latitude", reader)

          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and -2
        }
        1 -> {
          longitude = doubleListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "Longitude", reader)

          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and -3
        }
        2 -> {
          valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "Valid",
              reader)

          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 has bits 0 to 2 clear, meaning all three keys were read. With only Latitude and Valid
    // present, -1 and -2 and -5 gives -6, leaving bit 1 set, so longitude takes its empty-list
    // default.
    return if (mask0 == -8) {
      // All parameters with defaults are set, invoke the constructor directly
      PolygonModel(
          latitude = latitude as List<Double>,
          longitude = longitude as List<Double>,
          valid = valid as Boolean
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PolygonModel> = this.constructorRef ?:
          PolygonModel::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments whose mask bit is set are replaced by their defaults, so a null list passed for
      // an absent key is never kept; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          latitude,
          longitude,
          valid,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PolygonModel?) {
    // A null model is rejected instead of being written as JSON null; wrap with nullSafe() to
    // allow it.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written every time, even when they hold their default values.
    writer.beginObject()
    writer.name("Latitude")
    doubleListAdapter.toJson(writer, value.latitude)
    writer.name("Longitude")
    doubleListAdapter.toJson(writer, value.longitude)
    writer.name("Valid")
    booleanAdapter.toJson(writer, value.valid)
    writer.endObject()
  }
}

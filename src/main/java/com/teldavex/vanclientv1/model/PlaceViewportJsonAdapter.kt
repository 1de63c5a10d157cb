/*
 * Converts a JSON object with "northeast" and "southwest" members to and from PlaceViewport, using
 * one PlaceLocation adapter from the Moshi instance for both corners. Reading matches each name
 * against a precomputed options table, skips unknown members, and fails if either corner is null
 * or never appears; writing always emits both corners in the same order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceViewportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlaceViewport>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is northeast, 1 is southwest.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("northeast", "southwest")

  private val placeLocationAdapter: JsonAdapter<PlaceLocation> =
      moshi.adapter(PlaceLocation::class.java, emptySet(), "northeast")

  override fun toString(): String = "GeneratedJsonAdapter(PlaceViewport)"

  override fun fromJson(reader: JsonReader): PlaceViewport {
    var northeast: PlaceLocation? = null
    var southwest: PlaceLocation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, separately from the missing-member check after
        // the loop.
        0 -> northeast = placeLocationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("northeast", "northeast", reader)
        1 -> southwest = placeLocationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("southwest", "southwest", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any corner still null at this point never appeared in the object, so construction throws a
    // missing-property error.
    return PlaceViewport(
        northeast = northeast ?: throw Util.missingProperty("northeast", "northeast", reader),
        southwest = southwest ?: throw Util.missingProperty("southwest", "southwest", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PlaceViewport?) {
    // A null viewport is rejected instead of being written as JSON null; callers wanting null
    // output must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("northeast")
    placeLocationAdapter.toJson(writer, value.northeast)
    writer.name("southwest")
    placeLocationAdapter.toJson(writer, value.southwest)
    writer.endObject()
  }
}

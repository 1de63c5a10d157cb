/*
 * Reads and writes PredictionStructuredFormatting, mapping the keys main_text,
 * main_text_matched_substrings and secondary_text. The two required keys throw when null or
 * absent. secondary_text is tracked in a bit mask, so when it is absent the default-arguments
 * constructor supplies its default. That constructor is found by reflection on first use and
 * cached in constructorRef.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class PredictionStructuredFormattingJsonAdapter(moshi: Moshi) :
    JsonAdapter<PredictionStructuredFormatting?>() {
    /**
     * The index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "main_text", "main_text_matched_substrings",
        "secondary_text"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "mainText")
    private val matchedSubstringsAdapter: JsonAdapter<List<PredictionMatched>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, PredictionMatched::class.java
        ), emptySet(),
        "mainTextMatchedSubstrings"
    )
    /**
     * A separate nullable String adapter is needed because secondary_text, unlike main_text,
     * accepts JSON null.
     */
    private val secondaryTextAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "secondaryText")

    /**
     * Cached reflected constructor taking the three properties, an int mask and the default
     * marker. Volatile makes a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PredictionStructuredFormatting?>? = null

    override fun fromJson(reader: JsonReader): PredictionStructuredFormatting? {
        var mainText: String? = null
        var mainTextMatchedSubstrings: List<PredictionMatched>? = null
        var secondaryText: String? = null
        // Only bit 2, the third constructor parameter, is tracked. The required keys need no bit
        // because their absence throws.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    mainText =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mainText", "main_text", reader)
                }

                1 -> {
                    mainTextMatchedSubstrings = matchedSubstringsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "mainTextMatchedSubstrings",
                            "main_text_matched_substrings", reader
                        )
                }

                2 -> {
                    secondaryText = secondaryTextAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed as given instead of the default.
                    mask0 = mask0 and 0x0000004.inv()
                }
            }
        }
        reader.endObject()
        // Secondary text present: call the primary constructor directly
        return if (mask0 == 0xfffffffb.toInt()) {
            PredictionStructuredFormatting(
                mainText ?: throw Util.missingProperty(
                    "mainText",
                    "main_text", reader
                ),
                mainTextMatchedSubstrings ?: throw Util.missingProperty(
                    "mainTextMatchedSubstrings",
                    "main_text_matched_substrings", reader
                ),
                secondaryText
            )
        } else {
            // Reached only when secondary_text was absent. The mask stays -1 with bit 2 set, so
            // the constructor substitutes the default and ignores the null passed in.
            val localConstructor: Constructor<PredictionStructuredFormatting?>? = this.constructorRef
                ?: PredictionStructuredFormatting::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Required values are still checked here, so a missing main_text throws
            // JsonDataException before newInstance runs.
            localConstructor!!.newInstance(
                mainText ?: throw Util.missingProperty(
                    "mainText",
                    "main_text", reader
                ),
                mainTextMatchedSubstrings ?: throw Util.missingProperty(
                    "mainTextMatchedSubstrings",
                    "main_text_matched_substrings", reader
                ),
                secondaryText, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PredictionStructuredFormatting?) {
        // Null input throws NullPointerException at once. After that, all three keys are written,
        // with secondary_text going through its nullable adapter.
        Objects.requireNonNull(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("main_text")
        stringAdapter.toJson(writer, value_!!.mainText)
        writer.name("main_text_matched_substrings")
        matchedSubstringsAdapter.toJson(writer, value_.mainTextMatchedSubstrings)
        writer.name("secondary_text")
        secondaryTextAdapter.toJson(writer, value_.secondaryText)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 59 is only an initial size hint for the label.
        val builder: StringBuilder = StringBuilder(59)
        builder.append("GeneratedJsonAdapter(").append("PredictionStructuredFormatting")
            .append(')')
        return builder.toString()
    }
}

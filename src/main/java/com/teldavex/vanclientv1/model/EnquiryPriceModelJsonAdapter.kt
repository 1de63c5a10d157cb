/*
 * Converts EnquiryPriceModel to and from JSON whose keys are the capitalised names in options.
 * fromJson reads each known key into a local, clears that key's bit in _mask, and skips unknown
 * keys. Once the object closes, the mask decides how the model is built. If all six keys were
 * read, the primary constructor is called directly. Otherwise a cached default-argument
 * constructor fills in defaults for the missing keys. toJson writes all six keys back in a fixed
 * order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnquiryPriceModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnquiryPriceModel>() {
    /**
     * Option index i matches mask bit i and the i-th when branch below, so this order must stay in
     * step with both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Success", "FailReason", "FailMessage",
            "Amount", "Charges", "PricelistRemarks")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "success")

    private val failReasonAdapter: JsonAdapter<ClientEnquiryPriceFailReason> =
        moshi.adapter(ClientEnquiryPriceFailReason::class.java, emptySet(), "failReason")

    private val failMessageAdapter: JsonAdapter<LocalizedModel> =
        moshi.adapter(LocalizedModel::class.java, emptySet(), "failMessage")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "amount")
    /**
     * The element type is built with Types.newParameterizedType so Moshi resolves an adapter for
     * List<Charge> rather than a raw List.
     */
    private val chargesAdapter: JsonAdapter<List<Charge>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Charge::class.java),
                emptySet(), "charges")

    private val pricelistRemarksAdapter: JsonAdapter<List<PricelistRemark>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PricelistRemark::class.java),
                emptySet(), "pricelistRemarks")

    @Volatile
    private var constructorRef: Constructor<EnquiryPriceModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EnquiryPriceModel)"

    override fun fromJson(reader: JsonReader): EnquiryPriceModel? {
        var _reader: JsonReader = reader
        // -1 has every bit set; reading a key clears its bit, so a bit still set means that
        // property was absent.
        var _mask: Int = -1
        _reader.beginObject()
        // These are placeholder values; for absent keys the default constructor replaces whatever
        // is passed with the declared default.
        var success: Boolean? = false
        var failReason: ClientEnquiryPriceFailReason? = null
        var failMessage: LocalizedModel? = null
        var amount: Int? = 0
        var charges: List<Charge>? = null
        var pricelistRemarks: List<PricelistRemark>? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("success", "Success", _reader)
                    _mask = _mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // FailReason and FailMessage accept JSON null, unlike the other keys, which
                    // throw unexpectedNull.
                    failReason = failReasonAdapter.fromJson(_reader)
                    _mask = _mask and 0xfffffffd.toInt()
                }
                2 -> {
                    failMessage = failMessageAdapter.fromJson(_reader)
                    _mask = _mask and 0xfffffffb.toInt()
                }
                3 -> {
                    amount = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("amount", "Amount", _reader)
                    _mask = _mask and 0xfffffff7.toInt()
                }
                4 -> {
                    charges = chargesAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("charges", "Charges", _reader)
                    _mask = _mask and 0xffffffef.toInt()
                }
                5 -> {
                    pricelistRemarks = pricelistRemarksAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("pricelistRemarks", "PricelistRemarks", _reader)
                    _mask = _mask and 0xffffffdf.toInt()
                }
            }
        }
        _reader.endObject()
        val _result = when {
            // 0xffffffc0 has the low six bits clear, meaning every key was read, so the non-null
            // assertions and casts hold.
            _mask == 0xffffffc0.toInt() -> {
                EnquiryPriceModel(
                        success = success!!,
                        failReason = failReason,
                        failMessage = failMessage,
                        amount = amount!!,
                        charges = charges as List<Charge>,
                        pricelistRemarks = pricelistRemarks as List<PricelistRemark>
                )
            }
            else -> {
                // Example: JSON with only Success and Amount leaves _mask = 0xfffffff6. Bits 1, 2,
                // 4 and 5 stay set, so failReason and failMessage become null and both lists
                // become emptyList().
                val localConstructorRef = this.constructorRef
                // The parameters are the six property types, then an Int mask and the marker type,
                // which together select the synthetic constructor Kotlin generates for default
                // arguments.
                val constructorRef = localConstructorRef ?: EnquiryPriceModel::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType, ClientEnquiryPriceFailReason::class.java,
                        LocalizedModel::class.java, Int::class.javaPrimitiveType, List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                // The trailing null fills the marker slot; the mask tells the constructor which
                // arguments to replace with defaults.
                constructorRef.newInstance(
                        success, failReason, failMessage, amount, charges, pricelistRemarks, _mask, null
                )
            }
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value: EnquiryPriceModel?): Unit {
        val value_ = value
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including FailReason and FailMessage, so the output always carries
        // all six names.
        writer.beginObject()
        writer.name("Success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("FailReason")
        failReasonAdapter.toJson(writer, value_.failReason)
        writer.name("FailMessage")
        failMessageAdapter.toJson(writer, value_.failMessage)
        writer.name("Amount")
        intAdapter.toJson(writer, value_.amount)
        writer.name("Charges")
        chargesAdapter.toJson(writer, value_.charges)
        writer.name("PricelistRemarks")
        pricelistRemarksAdapter.toJson(writer, value_.pricelistRemarks)
        writer.endObject()
    }
}

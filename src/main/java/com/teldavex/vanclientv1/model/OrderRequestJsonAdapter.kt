/*
 * Converts OrderRequest objects to and from JSON objects whose keys are capitalized names such as
 * DistrictIds or TollId. Reading walks the object once: it matches each key against options by
 * index, decodes the value with the adapter for that value type, and clears one bit of mask0 for
 * each key seen. When every key appeared, the ordinary constructor builds the object. Otherwise
 * mask0 goes to Kotlin's default-argument constructor, which is found by reflection once and
 * cached in constructorRef. Writing emits all 23 keys in a fixed order through the same adapters.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("RedundantVisibilityModifier", "REDUNDANT_PROJECTION", "unused",
    "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER", "SpellCheckingInspection")
public class OrderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<OrderRequest>() {
  /**
   * Key order matters because selectName returns the position of the matched key, and that
   * position is both the branch number in fromJson and the bit cleared in mask0. Inserting or
   * reordering a key therefore means renumbering both. The JSON key TollId feeds the tollIds
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DistrictIds",
      "DistrictSequences", "DistrictNames", "DistrictAddresses", "DistrictLats", "DistrictLngs",
      "DistrictRecipients", "DistrictContacts", "RoadIds", "RoadSequences", "TollId", "ServiceIds",
      "CouponCodes", "VehicleType", "Passengers", "Hourly", "Tips", "BookingDate", "DriverRemark",
      "Referral", "CustomerPhoneNumber", "CustomerName", "CustomerBusinessName")

  /**
   * There is one adapter per value type, shared by every key of that type, so districtSequences
   * also reads through this one. roadIdsAdapter is an equal List<Int> adapter used for the road,
   * toll and service lists.
   */
  private val districtIdsAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "districtIds")

  private val districtNamesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "districtNames")

  private val districtLatsAdapter: JsonAdapter<List<Double>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
      emptySet(), "districtLats")

  private val districtRecipientsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "districtRecipients")

  private val roadIdsAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "roadIds")

  private val vehicleTypeAdapter: JsonAdapter<VehicleType> =
      moshi.adapter(VehicleType::class.java, emptySet(), "vehicleType")

  /**
   * Uses the boxed Int type so that a JSON null decodes to null for the nullable passengers value.
   */
  private val passengersAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "passengers")

  /**
   * Uses the primitive int type and is shared by Hourly, Tips and BookingDate, whose properties
   * are plain non-null ints.
   */
  private val hourlyAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "hourly")

  private val driverRemarkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "driverRemark")

  private val customerPhoneNumberAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "customerPhoneNumber")

  @Volatile
  private var constructorRef: Constructor<OrderRequest>? = null

  /**
   * 34 is the exact length of the label: 21 + 12 + 1 characters.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderRequest").append(')') }

  public override fun fromJson(reader: JsonReader): OrderRequest {
    var districtIds: List<Int>? = null
    var districtSequences: List<Int>? = null
    var districtNames: List<String>? = null
    var districtAddresses: List<String>? = null
    var districtLats: List<Double>? = null
    var districtLngs: List<Double>? = null
    var districtRecipients: List<String>? = null
    var districtContacts: List<String>? = null
    var roadIds: List<Int>? = null
    var roadSequences: List<Int>? = null
    var tollIds: List<Int>? = null
    var serviceIds: List<Int>? = null
    var couponCodes: List<String>? = null
    var vehicleType: VehicleType? = null
    var passengers: Int? = null
    // These zeros are only placeholders. If the key is absent, its bit in mask0 stays set, which
    // tells the constructor to treat the argument as not supplied.
    var hourly: Int = 0
    var tips: Int = 0
    var bookingDate: Int = 0
    var driverRemark: String? = null
    var referral: String? = null
    var customerPhoneNumber: String? = null
    var customerName: String? = null
    var customerBusinessName: String? = null
    // -1 has all 32 bits set, and branch n clears bit n, so after all 23 keys the value is
    // 0xff800000 (bits 23 to 31 still set). For example, a body missing only Tips leaves bit 16
    // set, giving 0xff810000, which takes the reflective path.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Branches ending in ?: throw reject an explicit JSON null with a JsonDataException that
        // names the property, the JSON key and the reader path. Branches without it, such as 6 or
        // 14, store the null.
        0 -> {
            // districtIds
            districtIds = districtIdsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtIds", "DistrictIds", reader)
            // A duplicate key overwrites the earlier value, and clearing the same bit again
            // changes nothing.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            // districtSequences
            districtSequences = districtIdsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtSequences", "DistrictSequences", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // districtNames
            districtNames = districtNamesAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtNames", "DistrictNames", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // districtAddresses
            districtAddresses = districtNamesAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtAddresses", "DistrictAddresses", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // districtLats
            districtLats = districtLatsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtLats", "DistrictLats", reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // districtLngs
            districtLngs = districtLatsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("districtLngs", "DistrictLngs", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            // districtRecipients
            districtRecipients = districtRecipientsAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // districtContacts
            districtContacts = districtRecipientsAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            // roadIds
            roadIds = roadIdsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            // roadSequences
            roadSequences = roadIdsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            // tollIds
            tollIds = roadIdsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            // serviceIds
            serviceIds = roadIdsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            // couponCodes
            couponCodes = districtRecipientsAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            // vehicleType
            vehicleType = vehicleTypeAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("vehicleType", "VehicleType", reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            // passengers
            passengers = passengersAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            // hourly
            hourly = hourlyAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("hourly", "Hourly", reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
            // tips
            tips = hourlyAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("tips", "Tips", reader)
            mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
            // bookingDate
            bookingDate = hourlyAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("bookingDate", "BookingDate", reader)
            mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
            // driverRemark
            driverRemark = driverRemarkAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
            // referral
            referral = driverRemarkAdapter.fromJson(reader)
            mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
            // customerPhoneNumber
            customerPhoneNumber = customerPhoneNumberAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("customerPhoneNumber", "CustomerPhoneNumber", reader)
            mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
            // customerName
            customerName = customerPhoneNumberAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("customerName", "CustomerName", reader)
            mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
            // customerBusinessName
            customerBusinessName = driverRemarkAdapter.fromJson(reader)
            mask0 = mask0 and 0xffbfffff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Both the name and its value must be consumed, or the next selectName would land on
            // the value instead of a name.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality means all 23 keys were seen, so each required local was assigned by a branch that
    // throws on null. The casts below only narrow the static types.
    if (mask0 == 0xff800000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return OrderRequest(
          districtIds = districtIds as MutableList<Int>,
          districtSequences = districtSequences as MutableList<Int>,
          districtNames = districtNames as MutableList<String>,
          districtAddresses = districtAddresses as MutableList<String>,
          districtLats = districtLats as MutableList<Double>,
          districtLngs = districtLngs as MutableList<Double>,
          districtRecipients = districtRecipients,
          districtContacts = districtContacts,
          roadIds = roadIds,
          roadSequences = roadSequences,
          tollIds = tollIds,
          serviceIds = serviceIds,
          couponCodes = couponCodes,
          vehicleType = vehicleType as VehicleType,
          passengers = passengers,
          hourly = hourly,
          tips = tips,
          bookingDate = bookingDate,
          driverRemark = driverRemark,
          referral = referral,
          customerPhoneNumber = customerPhoneNumber as String,
          customerName = customerName as String,
          customerBusinessName = customerBusinessName
      )
    } else {
      // Reads the volatile field once into a local so that the check and the use see the same
      // value.
      val localConstructorRef = this.constructorRef
      val constructor: Constructor<OrderRequest> = if (localConstructorRef == null) {
        // The parameter types must match OrderRequest's declared parameters in order: 13 Lists,
        // VehicleType, boxed Integer for the nullable passengers, three primitive ints and five
        // Strings. They are followed by the int mask and the marker type that Kotlin adds to its
        // default-argument constructor.
        val newConstructor =
            OrderRequest::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
            List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
            List::class.java, VehicleType::class.java, java.lang.Integer::class.java,
            Integer.TYPE, Integer.TYPE, Integer.TYPE, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = newConstructor
        newConstructor
      } else {
        localConstructorRef
      }
      // Arguments follow the same order. Absent values are passed as null or 0 with their mask0
      // bits set, and the final null fills the marker parameter.
      return constructor.newInstance(
          districtIds,
          districtSequences,
          districtNames,
          districtAddresses,
          districtLats,
          districtLngs,
          districtRecipients,
          districtContacts,
          roadIds,
          roadSequences,
          tollIds,
          serviceIds,
          couponCodes,
          vehicleType,
          passengers,
          hourly,
          tips,
          bookingDate,
          driverRemark,
          referral,
          customerPhoneNumber,
          customerName,
          customerBusinessName,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property, nullable ones included, under the keys and in the order that options
   * lists. For a null property the key is still named, and whether the pair survives depends on
   * the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: OrderRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("DistrictIds")
    districtIdsAdapter.toJson(writer, value_.districtIds)
    writer.name("DistrictSequences")
    districtIdsAdapter.toJson(writer, value_.districtSequences)
    writer.name("DistrictNames")
    districtNamesAdapter.toJson(writer, value_.districtNames)
    writer.name("DistrictAddresses")
    districtNamesAdapter.toJson(writer, value_.districtAddresses)
    writer.name("DistrictLats")
    districtLatsAdapter.toJson(writer, value_.districtLats)
    writer.name("DistrictLngs")
    districtLatsAdapter.toJson(writer, value_.districtLngs)
    writer.name("DistrictRecipients")
    districtRecipientsAdapter.toJson(writer, value_.districtRecipients)
    writer.name("DistrictContacts")
    districtRecipientsAdapter.toJson(writer, value_.districtContacts)
    writer.name("RoadIds")
    roadIdsAdapter.toJson(writer, value_.roadIds)
    writer.name("RoadSequences")
    roadIdsAdapter.toJson(writer, value_.roadSequences)
    // Written as TollId, the same key that fromJson maps to tollIds, so a written object reads
    // back with the same value.
    writer.name("TollId")
    roadIdsAdapter.toJson(writer, value_.tollIds)
    writer.name("ServiceIds")
    roadIdsAdapter.toJson(writer, value_.serviceIds)
    writer.name("CouponCodes")
    districtRecipientsAdapter.toJson(writer, value_.couponCodes)
    writer.name("VehicleType")
    vehicleTypeAdapter.toJson(writer, value_.vehicleType)
    writer.name("Passengers")
    passengersAdapter.toJson(writer, value_.passengers)
    writer.name("Hourly")
    hourlyAdapter.toJson(writer, value_.hourly)
    writer.name("Tips")
    hourlyAdapter.toJson(writer, value_.tips)
    writer.name("BookingDate")
    hourlyAdapter.toJson(writer, value_.bookingDate)
    writer.name("DriverRemark")
    driverRemarkAdapter.toJson(writer, value_.driverRemark)
    writer.name("Referral")
    driverRemarkAdapter.toJson(writer, value_.referral)
    writer.name("CustomerPhoneNumber")
    customerPhoneNumberAdapter.toJson(writer, value_.customerPhoneNumber)
    writer.name("CustomerName")
    customerPhoneNumberAdapter.toJson(writer, value_.customerName)
    writer.name("CustomerBusinessName")
    driverRemarkAdapter.toJson(writer, value_.customerBusinessName)
    writer.endObject()
  }
}

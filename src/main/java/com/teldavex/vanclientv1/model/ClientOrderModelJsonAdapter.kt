/*
 * Converts ClientOrderModel objects to and from JSON objects with capitalized key names, using
 * Moshi's streaming reader and writer. fromJson reads keys in any order and matches each against a
 * fixed name table. It hands each value to a per-type adapter held in a field, and records in a
 * bit mask which constructor arguments were seen. If every argument was present it calls the
 * constructor directly; otherwise it calls the reflective constructor variant that takes the mask,
 * so the class's defaults fill the gaps, and it caches that constructor. toJson writes every key
 * back in one fixed order.
 */
package com.teldavex.vanclientv1.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClientOrderModelJsonAdapter(moshi: Moshi) : JsonAdapter<ClientOrderModel>() {
  /**
   * The position of each name here is the number selectName returns in fromJson, so the when
   * branches and the mask bits depend on this order; inserting a key in the middle would shift
   * every later case and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Order_Id", "Type", "Status",
      "AssignReason", "DriverCancelReason", "CustomerCancelReason", "CreateDate", "AssignTime",
      "DoubleConfirmTime", "ContactTime", "ArriveTime", "FinishTime", "LastChangeTime", "BookingDate",
      "VehicleType", "Passengers", "Hourly", "Amount", "Districts", "Roads", "Services", "Charges",
      "Driver", "Vehicle", "Customer", "Carrier", "PricelistRemarks", "PhoneNumber", "Remarks",
      "subtitle")

  /**
   * This single Int adapter serves every integer field, just as stringAdapter below serves
   * PhoneNumber, Remarks and subtitle.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderId")

  private val orderTypeAdapter: JsonAdapter<OrderType> = moshi.adapter(OrderType::class.java,
      emptySet(), "type")

  private val orderStatusAdapter: JsonAdapter<OrderStatus?> = moshi.adapter(OrderStatus::class.java,
      emptySet(), "status")

  private val orderAssignReasonAdapter: JsonAdapter<OrderAssignReason?> =
      moshi.adapter(OrderAssignReason::class.java, emptySet(), "assignReason")

  private val driverOrderCancelReasonAdapter:
      JsonAdapter<DriverOrderCancelReason?> =
      moshi.adapter(DriverOrderCancelReason::class.java, emptySet(), "driverCancelReason")

  private val customerOrderCancelReasonAdapter:
      JsonAdapter<CustomerOrderCancelReason?> =
      moshi.adapter(CustomerOrderCancelReason::class.java, emptySet(), "customerCancelReason")

  private val vehicleTypeAdapter: JsonAdapter<VehicleType> =
      moshi.adapter(VehicleType::class.java, emptySet(), "vehicleType")

  /**
   * Each list adapter is built from a parameterized List type, so Moshi decodes every element with
   * the adapter for that element class.
   */
  private val districtsAdapter: JsonAdapter<List<OrderDistrict>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderDistrict::class.java),
      emptySet(), "districts")

  private val roadsAdapter: JsonAdapter<List<OrderRoad>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderRoad::class.java), emptySet(),
      "roads")

  /**
   * Int::class.javaObjectType gives the boxed Integer type, since a List's element type cannot be
   * the primitive int.
   */
  private val servicesAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "services")

  private val chargesAdapter: JsonAdapter<List<Charge>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Charge::class.java), emptySet(),
      "charges")

  /**
   * Driver, Vehicle, Customer and Carrier use adapters typed as nullable, so these four keys
   * accept JSON null without error, unlike the list fields.
   */
  private val driverAdapter: JsonAdapter<DriverModel?> = moshi.adapter(DriverModel::class.java,
      emptySet(), "driver")

  private val vehicleAdapter: JsonAdapter<VehicleModel?> = moshi.adapter(VehicleModel::class.java,
      emptySet(), "vehicle")

  private val customerAdapter: JsonAdapter<CustomerModel?> = moshi.adapter(CustomerModel::class.java,
      emptySet(), "customer")

  private val carrierAdapter: JsonAdapter<CarrierModel?> = moshi.adapter(CarrierModel::class.java,
      emptySet(), "carrier")

  private val pricelistRemarksAdapter: JsonAdapter<List<PricelistRemark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PricelistRemark::class.java), emptySet(),
      "pricelistRemarks")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phoneNumber")

  @Volatile
  private var constructorRef: Constructor<ClientOrderModel>? = null

  override fun fromJson(reader: JsonReader): ClientOrderModel {
    // Integer locals start at 0 rather than null because the reflective path passes them to
    // primitive int parameters, which cannot take null; the 0 is ignored whenever that field's
    // mask bit stays set.
    var orderId: Int? = 0
    var type: OrderType? = null
    var status: OrderStatus? = null
    var assignReason: OrderAssignReason? = null
    var driverCancelReason: DriverOrderCancelReason? = null
    var customerCancelReason: CustomerOrderCancelReason? = null
    var createDate: Int? = 0
    var assignTime: Int? = 0
    var doubleConfirmTime: Int? = 0
    var contactTime: Int? = 0
    var arriveTime: Int? = 0
    var finishTime: Int? = 0
    var lastChangeTime: Int? = 0
    var bookingDate: Int? = 0
    var vehicleType: VehicleType? = null
    var passengers: Int? = 0
    var hourly: Int? = 0
    var amount: Int? = 0
    var districts: List<OrderDistrict>? = null
    var roads: List<OrderRoad>? = null
    var services: List<Int>? = null
    var charges: List<Charge>? = null
    var driver: DriverModel? = null
    var vehicle: VehicleModel? = null
    var customer: CustomerModel? = null
    var carrier: CarrierModel? = null
    var pricelistRemarks: List<PricelistRemark>? = null
    var phoneNumber: String? = null
    var remarks: String? = null
    var subtitle: String? = null
    // -1 has all 32 bits set; each constructor argument i that appears in the JSON clears bit i,
    // so afterwards a set bit among bits 0 to 28 marks an argument that was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a key not listed there; a key
      // seen twice is read twice, and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null field throws via Util.unexpectedNull, which names
          // both the Kotlin property and the JSON key, instead of falling back to the default.
          orderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "Order_Id",
              reader)
          // 0xfffffffe is all ones except bit 0, so this clears only the Order_Id bit; case n uses
          // the mask with bit n cleared, e.g. case 5 uses 0xffffffdf.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = orderTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // Status is nullable, so a JSON null is stored as is and still clears the bit,
          // overriding whatever default the class declares.
          status = orderStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          assignReason = orderAssignReasonAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          driverCancelReason = driverOrderCancelReasonAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          customerCancelReason = customerOrderCancelReasonAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          createDate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createDate",
              "CreateDate", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          assignTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assignTime",
              "AssignTime", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          doubleConfirmTime = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("doubleConfirmTime", "DoubleConfirmTime", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          contactTime = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contactTime", "ContactTime", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          arriveTime = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("arriveTime", "ArriveTime", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          finishTime = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("finishTime", "FinishTime", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          lastChangeTime = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("lastChangeTime", "LastChangeTime", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          bookingDate = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("bookingDate", "BookingDate", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          vehicleType = vehicleTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("vehicleType", "VehicleType", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          passengers = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("passengers", "Passengers", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          hourly = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hourly", "Hourly",
              reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "Amount",
              reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          districts = districtsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("districts", "Districts", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          roads = roadsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roads", "Roads",
              reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          services = servicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("services",
              "Services", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          charges = chargesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charges",
              "Charges", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          driver = driverAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          vehicle = vehicleAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          customer = customerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          carrier = carrierAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          pricelistRemarks = pricelistRemarksAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pricelistRemarks", "PricelistRemarks", reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
              "PhoneNumber", reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          remarks = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remarks",
              "Remarks", reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        // No mask bit is cleared for this key, which is why bits 29 to 31 stay set in every
        // outcome.
        29 -> {
          // subtitle is not a constructor parameter; it is applied after construction
          subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle",
              "subtitle", reader)
        }
        -1 -> {
          // Both the name and its whole value, nested objects included, are skipped, so unlisted
          // keys never make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xe0000000 is the mask with only bits 29 to 31 set, which happens only when all 29
    // constructor keys were read, so each required local holds a non-null value for the !! checks;
    // a document lacking just Status leaves 0xe0000004 and takes the else branch.
    if (mask0 == 0xe0000000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ClientOrderModel(
          orderId = orderId!!,
          type = type!!,
          status = status,
          assignReason = assignReason,
          driverCancelReason = driverCancelReason,
          customerCancelReason = customerCancelReason,
          createDate = createDate!!,
          assignTime = assignTime!!,
          doubleConfirmTime = doubleConfirmTime!!,
          contactTime = contactTime!!,
          arriveTime = arriveTime!!,
          finishTime = finishTime!!,
          lastChangeTime = lastChangeTime!!,
          bookingDate = bookingDate!!,
          vehicleType = vehicleType!!,
          passengers = passengers!!,
          hourly = hourly!!,
          amount = amount!!,
          districts = districts!!,
          roads = roads!!,
          services = services!!,
          charges = charges!!,
          driver = driver,
          vehicle = vehicle,
          customer = customer,
          carrier = carrier,
          pricelistRemarks = pricelistRemarks!!,
          phoneNumber = phoneNumber!!,
          remarks = remarks!!
      ).also { it.subtitle = subtitle ?: it.subtitle }
    } else {
      // Kotlin's synthetic default-argument constructor takes the 29 arguments, then an int mask,
      // then a marker parameter; these types must match in order and in primitive versus object
      // form, or getDeclaredConstructor throws NoSuchMethodException.
      val localConstructor: Constructor<ClientOrderModel> = this.constructorRef ?:
          ClientOrderModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          OrderType::class.java, OrderStatus::class.java, OrderAssignReason::class.java,
          DriverOrderCancelReason::class.java, CustomerOrderCancelReason::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, VehicleType::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          List::class.java, List::class.java, List::class.java, List::class.java,
          DriverModel::class.java, VehicleModel::class.java, CustomerModel::class.java,
          CarrierModel::class.java, List::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The cache is written only after a successful lookup, so later calls skip the
              // reflective search.
              this.constructorRef = it
          }
      // mask0 tells the constructor which arguments to replace with their declared defaults, and
      // the trailing null fills the marker slot; subtitle is then set only if the JSON supplied
      // one, otherwise the value from construction stays.
      return localConstructor.newInstance(
          orderId,
          type,
          status,
          assignReason,
          driverCancelReason,
          customerCancelReason,
          createDate,
          assignTime,
          doubleConfirmTime,
          contactTime,
          arriveTime,
          finishTime,
          lastChangeTime,
          bookingDate,
          vehicleType,
          passengers,
          hourly,
          amount,
          districts,
          roads,
          services,
          charges,
          driver,
          vehicle,
          customer,
          carrier,
          pricelistRemarks,
          phoneNumber,
          remarks,
          mask0,
          null
      ).also { it.subtitle = subtitle ?: it.subtitle }
    }
  }

  /**
   * A null value is rejected with NullPointerException; wrapping the adapter with Moshi's
   * nullSafe() writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: ClientOrderModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, subtitle included, in the same order as options, so reading this
    // output back clears all 29 constructor bits and takes the direct constructor path.
    writer.name("Order_Id")
    intAdapter.toJson(writer, value_.orderId)
    writer.name("Type")
    orderTypeAdapter.toJson(writer, value_.type)
    writer.name("Status")
    // A null status reaches the writer as a null value; whether the Status key then appears in the
    // output depends on the writer's serializeNulls setting.
    orderStatusAdapter.toJson(writer, value_.status)
    writer.name("AssignReason")
    orderAssignReasonAdapter.toJson(writer, value_.assignReason)
    writer.name("DriverCancelReason")
    driverOrderCancelReasonAdapter.toJson(writer, value_.driverCancelReason)
    writer.name("CustomerCancelReason")
    customerOrderCancelReasonAdapter.toJson(writer, value_.customerCancelReason)
    writer.name("CreateDate")
    intAdapter.toJson(writer, value_.createDate)
    writer.name("AssignTime")
    intAdapter.toJson(writer, value_.assignTime)
    writer.name("DoubleConfirmTime")
    intAdapter.toJson(writer, value_.doubleConfirmTime)
    writer.name("ContactTime")
    intAdapter.toJson(writer, value_.contactTime)
    writer.name("ArriveTime")
    intAdapter.toJson(writer, value_.arriveTime)
    writer.name("FinishTime")
    intAdapter.toJson(writer, value_.finishTime)
    writer.name("LastChangeTime")
    intAdapter.toJson(writer, value_.lastChangeTime)
    writer.name("BookingDate")
    intAdapter.toJson(writer, value_.bookingDate)
    writer.name("VehicleType")
    vehicleTypeAdapter.toJson(writer, value_.vehicleType)
    writer.name("Passengers")
    intAdapter.toJson(writer, value_.passengers)
    writer.name("Hourly")
    intAdapter.toJson(writer, value_.hourly)
    writer.name("Amount")
    intAdapter.toJson(writer, value_.amount)
    writer.name("Districts")
    districtsAdapter.toJson(writer, value_.districts)
    writer.name("Roads")
    roadsAdapter.toJson(writer, value_.roads)
    writer.name("Services")
    servicesAdapter.toJson(writer, value_.services)
    writer.name("Charges")
    chargesAdapter.toJson(writer, value_.charges)
    writer.name("Driver")
    driverAdapter.toJson(writer, value_.driver)
    writer.name("Vehicle")
    vehicleAdapter.toJson(writer, value_.vehicle)
    writer.name("Customer")
    customerAdapter.toJson(writer, value_.customer)
    writer.name("Carrier")
    carrierAdapter.toJson(writer, value_.carrier)
    writer.name("PricelistRemarks")
    pricelistRemarksAdapter.toJson(writer, value_.pricelistRemarks)
    writer.name("PhoneNumber")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("Remarks")
    stringAdapter.toJson(writer, value_.remarks)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.endObject()
  }

  /**
   * The returned text names the target class, which lets this adapter be told apart from others
   * when printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(ClientOrderModel)"
}

/*
 * Holds one order as sent by the server, read through Moshi's generated adapter with a default for
 * every constructor field, so a missing key yields zero, an empty list, null or the stated enum
 * value. It also builds a route label from the first and last districts, fetching an Android
 * Context from Koin the first time that label is read.
 */
package com.teldavex.vanclientv1.model

import android.content.Context
import com.teldavex.vanclientv1.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.koin.core.KoinComponent

/**
 * Because subtitle and the lazy Context are declared in the body, they are left out of equals,
 * hashCode, copy and toString.
 */
@JsonClass(generateAdapter = true)
data class ClientOrderModel(

    @Json(name = "Order_Id")
    val orderId: Int = 0,

    @Json(name = "Type")
    val type: OrderType = OrderType.Immediately,

    @Json(name = "Status")
    val status: OrderStatus? = null,

    @Json(name = "AssignReason")
    val assignReason: OrderAssignReason? = null,

    @Json(name = "DriverCancelReason")
    val driverCancelReason: DriverOrderCancelReason? = null,

    @Json(name = "CustomerCancelReason")
    val customerCancelReason: CustomerOrderCancelReason? = null,

    @Json(name = "CreateDate")
    val createDate: Int = 0,

    @Json(name = "AssignTime")
    val assignTime: Int = 0,

    @Json(name = "DoubleConfirmTime")
    val doubleConfirmTime: Int = 0,

    @Json(name = "ContactTime")
    val contactTime: Int = 0,

    @Json(name = "ArriveTime")
    val arriveTime: Int = 0,

    @Json(name = "FinishTime")
    val finishTime: Int = 0,

    @Json(name = "LastChangeTime")
    val lastChangeTime: Int = 0,

    @Json(name = "BookingDate")
    var bookingDate: Int = 0,

    @Json(name = "VehicleType")
    var vehicleType: VehicleType = VehicleType.Van,

    @Json(name = "Passengers")
    var passengers: Int = 0,

    @Json(name = "Hourly")
    var hourly: Int = 0,

    @Json(name = "Amount")
    val amount: Int = 0,

    @Json(name = "Districts")
    var districts: List<OrderDistrict> = listOf(),

    @Json(name = "Roads")
    var roads: List<OrderRoad> = listOf(),

    @Json(name = "Services")
    var services: List<Int> = listOf(),

    @Json(name = "Charges")
    val charges: List<Charge> = listOf(),

    @Json(name = "Driver")
    val driver: DriverModel? = null,

    @Json(name = "Vehicle")
    val vehicle: VehicleModel? = null,

    @Json(name = "Customer")
    val customer: CustomerModel? = null,

    @Json(name = "Carrier")
    val carrier: CarrierModel? = null,

    @Json(name = "PricelistRemarks")
    val pricelistRemarks: List<PricelistRemark> = listOf(),

    @Json(name = "PhoneNumber")
    val phoneNumber: String = "",

    @Json(name = "Remarks")
    val remarks: String = ""

) : KoinComponent {

    // Read and written by the JSON adapter only; the server may leave it out.
    var subtitle: String? = null

    // LazyThreadSafetyMode.NONE skips locking, so the Koin lookup is not guarded against two
    // threads reading it at once.
    private val contextLazy: Lazy<Context> = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }

    private val context: Context get() = contextLazy.value

    // "<first district> <to> <last district>", or empty when fewer than two names are available
    val routeLabel: String
        get() {
            // With zero or one district there are no separate end points, and returning here
            // avoids touching the Context at all.
            if (districts.size < 2) return ""
            val to = context.resources.getString(R.string.location_route_to)
            // Middle districts are ignored: names "Central", "Harbour", "" give just ["Central"],
            // since the blank last name becomes null and is dropped.
            val names = listOfNotNull(
                districts.first().localizedName(context).ifEmpty { null },
                districts.last().localizedName(context).ifEmpty { null }
            )
            // This catches a blank first or last name, which would otherwise give a one-sided
            // label.
            if (names.size < 2) return ""
            // For ["Central", "Airport"] this gives "Central", the connector and "Airport",
            // separated by single spaces.
            return names.joinToString(" $to ")
        }
}

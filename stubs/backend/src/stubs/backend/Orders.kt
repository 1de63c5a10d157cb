// Stand-in for the app's backend (a server that can't be had): stored orders, their dispatch by
// the clock, and how they are served (ClientOrderModel, Fulfillment, OrderTracking).
package stubs.backend

import kotlin.math.min

/** How long after its creation an order reaches each status (ms). All dispatch timing lives here. */
internal object Dispatch {
    const val ARRANGING = 8_000L
    const val DOUBLE_CONFIRMED = 16_000L
    const val IN_PROGRESS = 30_000L
    const val COMPLETED = 60_000L
    /** While the order waits, one more driver is notified this often. */
    const val NOTIFY_EVERY = 2_000L
    /** A booking date further ahead than this makes the order a Booking rather than Immediately. */
    const val BOOKING_AHEAD = 15 * 60_000L
}

internal class Order(
    val id: Int, val deviceId: Int, val created: Long, val request: JsonMap, val quote: Quote, val customer: JsonMap,
) {
    var cancelledAt: Long? = null
    var cancelReason: String? = null

    val isBooking = quote.bookingDate * 1000L - created > Dispatch.BOOKING_AHEAD

    /** When each status is reached, in order; a booking's trip starts no earlier than its booked time. */
    val timeline: List<Pair<String, Long>> = run {
        val start = if (isBooking) maxOf(created + Dispatch.IN_PROGRESS, quote.bookingDate * 1000L) else created + Dispatch.IN_PROGRESS
        listOf(
            "WaitForDriver" to created, "Arranging" to created + Dispatch.ARRANGING,
            "DoubleConfirmed" to created + Dispatch.DOUBLE_CONFIRMED,
            "InProgress" to start, "Completed" to start + Dispatch.COMPLETED - Dispatch.IN_PROGRESS,
        )
    }

    /** The moment the order's progress stops at: now, or when it was cancelled. */
    private fun until(now: Long) = min(now, cancelledAt ?: now)

    private fun reached(status: String, now: Long): Long? = timeline.first { it.first == status }.second.takeIf { it <= until(now) }

    private fun progress(now: Long): String = timeline.last { it.second <= until(now) }.first

    fun status(now: Long): String = if (cancelledAt != null) "Cancelled" else progress(now)

    /** The order as a ClientOrderModel. */
    fun render(now: Long, catalog: Catalog): JsonMap {
        fun seconds(status: String) = reached(status, now)?.let { (it / 1000).toInt() } ?: 0
        val assigned = reached("DoubleConfirmed", now) != null
        val (driver, vehicle) = catalog.driverFor(id, quote.vehicleType)
        val lastChange = cancelledAt ?: timeline.last { it.second <= until(now) }.second
        return mapOf(
            "Order_Id" to id,
            "Type" to if (isBooking) "Booking" else "Immediately",
            "Status" to status(now),
            "AssignReason" to if (reached("Arranging", now) != null) "Nearest" else null,
            "CustomerCancelReason" to cancelReason,
            "CreateDate" to (created / 1000).toInt(),
            "AssignTime" to seconds("Arranging"),
            "DoubleConfirmTime" to seconds("DoubleConfirmed"),
            "ContactTime" to seconds("DoubleConfirmed"),
            "ArriveTime" to seconds("InProgress"),
            "FinishTime" to seconds("Completed"),
            "LastChangeTime" to (lastChange / 1000).toInt(),
            "BookingDate" to quote.bookingDate,
            "VehicleType" to quote.vehicleType,
            "Passengers" to quote.passengers,
            "Hourly" to quote.hourly,
            "Amount" to quote.amount,
            "Districts" to quote.stops.map { stop ->
                mapOf(
                    "DistrictId" to stop.district.id, "Sequence" to stop.sequence, "Name" to stop.name, "Address" to stop.address,
                    "Coordinate" to mapOf("Latitude" to stop.lat, "Longitude" to stop.lng),
                    "Recipient" to stop.recipient, "Contact" to stop.contact,
                )
            },
            "Roads" to quote.roads.map { (road, sequence) -> mapOf("RoadId" to road, "Sequence" to sequence) },
            "Services" to quote.serviceIds,
            "Charges" to quote.charges,
            "PricelistRemarks" to quote.remarks,
            "Driver" to driver.takeIf { assigned },
            "Vehicle" to vehicle.takeIf { assigned },
            "Carrier" to catalog.carrier.takeIf { assigned },
            "Customer" to customer,
            "PhoneNumber" to (customer["PhoneNumber"] ?: ""),
            "Remarks" to (request["DriverRemark"].str() ?: ""),
        )
    }

    /**
     * Fulfillment: while the order waits for a driver, one more driver is notified every
     * NOTIFY_EVERY (Connected); about half of them are considering it while it waits, one while it
     * is being arranged (HighChance).
     */
    fun fulfillment(now: Long, driverCount: Int): JsonMap {
        val waited = min(until(now), created + Dispatch.DOUBLE_CONFIRMED) - created
        val notified = min(driverCount, 1 + (waited / Dispatch.NOTIFY_EVERY).toInt())
        val status = status(now)
        return mapOf(
            "AwaitingFulfillment" to (status == "WaitForDriver" || status == "Arranging"),
            "Connected" to notified,
            "HighChance" to when (status) { "WaitForDriver" -> notified / 2; "Arranging" -> 1; else -> 0 },
        )
    }

    /** OrderTracking: at the first stop once confirmed, then moving along the stops while in progress. */
    fun tracking(now: Long): JsonMap {
        val stops = quote.stops
        val position = when (status(now)) {
            "DoubleConfirmed" -> stops.first().lat to stops.first().lng
            "InProgress" -> {
                val start = reached("InProgress", now)!!
                val end = timeline.last().second
                along(stops, (now - start).toDouble() / (end - start))
            }
            else -> return mapOf("LocationAvailable" to false, "LocationTime" to 0)
        }
        return mapOf(
            "LocationAvailable" to true, "LocationTime" to (now / 1000).toInt(),
            "Latitude" to position.first, "Longitude" to position.second, "Accuracy" to 15.0,
        )
    }

    /** The point a [fraction] of the way along the stops, measured by distance. */
    private fun along(stops: List<Stop>, fraction: Double): Pair<Double, Double> {
        val legs = stops.zipWithNext()
        val lengths = legs.map { (a, b) -> haversineKm(a.lat, a.lng, b.lat, b.lng) }
        var left = lengths.sum() * fraction.coerceIn(0.0, 1.0)
        legs.forEachIndexed { i, (a, b) ->
            if (left <= lengths[i] || i == legs.lastIndex) {
                val f = if (lengths[i] == 0.0) 1.0 else (left / lengths[i]).coerceIn(0.0, 1.0)
                return (a.lat + (b.lat - a.lat) * f) to (a.lng + (b.lng - a.lng) * f)
            }
            left -= lengths[i]
        }
        return stops.last().lat to stops.last().lng
    }
}

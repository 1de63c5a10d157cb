// Stand-in for the app's backend (a server that can't be had): validates an OrderRequest and prices
// it (the body of both clientenquiryprice and clientorder).
package stubs.backend

import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

/** A request the server refuses: [reason] is a FailReason wire name, [detail] says what was wrong. */
internal class Rejected(val reason: String, val detail: Any?) : Exception("$reason ($detail)")

private fun reject(reason: String, detail: Any?): Nothing = throw Rejected(reason, detail)

internal class Stop(
    val district: District, val sequence: Int, val name: String, val address: String,
    val lat: Double, val lng: Double, val recipient: String?, val contact: String?,
)

internal class Quote(
    val vehicleType: String, val stops: List<Stop>, val roads: List<Pair<Int, Int>>, val serviceIds: List<Int>,
    val bookingDate: Int, val passengers: Int, val hourly: Int, val km: Double,
    val charges: List<JsonMap>, val remarks: List<JsonMap>, val amount: Int,
)

/** The localized FailMessage: the reason's translation for [enumType], then what was wrong. */
internal fun Catalog.failMessage(enumType: String, rejected: Rejected): JsonMap =
    join(translate(enumType, rejected.reason), rejected.detail?.let { "($it)" })

/**
 * Prices an OrderRequest at [nowSec]: Journey = base fare + per-km rate × distance along the stops,
 * one Toll per chosen road, one Service per chosen service (a driver-quote service adds nothing but
 * is flagged Quote), Hourly, extra passengers, a PeriodExtra when the trip time falls in a window,
 * Tips, then coupons. Throws [Rejected] when the request cannot be priced.
 */
internal fun Catalog.quote(req: JsonMap, nowSec: Long): Quote {
    val type = req["VehicleType"].str() ?: "Van"
    val fare = fares[type] ?: reject("InvalidVehicle", type)

    val ids = req["DistrictIds"].list()
    if (ids.size < 2) reject("InvalidDistrict", "${ids.size} stop(s)")
    val sequences = req["DistrictSequences"].ints()
    fun text(key: String, i: Int) = req[key].list().getOrNull(i).str()?.takeIf { it.isNotBlank() }
    fun coordinate(key: String, i: Int) = req[key].list().getOrNull(i).num()?.takeIf { it != 0.0 }
    val stops = ids.indices.map { i ->
        val district = districts[ids[i].int()]?.takeIf { it.usable } ?: reject("InvalidDistrict", ids[i])
        Stop(
            district, sequences.getOrNull(i) ?: i,
            text("DistrictNames", i) ?: district.name.text("ENG"), text("DistrictAddresses", i) ?: "",
            coordinate("DistrictLats", i) ?: district.lat, coordinate("DistrictLngs", i) ?: district.lng,
            text("DistrictRecipients", i), text("DistrictContacts", i),
        )
    }.sortedBy { it.sequence }

    val booking = req["BookingDate"].int() ?: 0
    val tolerance = pricing["BookingToleranceSeconds"].int() ?: 300
    val horizon = (pricing["MaxBookingDays"].int() ?: 30) * 86_400L
    if (booking != 0 && (booking < nowSec - tolerance || booking > nowSec + horizon)) reject("InvalidBooking", booking)
    val hourly = req["Hourly"].int() ?: 0
    if (hourly < 0) reject("InvalidHourly", hourly)
    val tips = req["Tips"].int() ?: 0
    if (tips < 0) reject("InvalidTip", tips)
    val passengers = req["Passengers"].int() ?: 0
    if (passengers < 0 || passengers > fare.passengers) reject("InvalidVehicle", "$passengers passengers")

    // Roads: RoadIds (with RoadSequences) plus any ids sent under the older TollId/TollIds keys.
    val roadIds = req["RoadIds"].ints()
    val roadSequences = req["RoadSequences"].ints()
    val tollIds = (req["TollId"] ?: req["TollIds"]).ints().filter { it !in roadIds }
    val chosenRoads = (roadIds + tollIds).mapIndexed { i, id ->
        (roads[id]?.takeIf { type in it.fees } ?: reject("InvalidToll", id)) to (roadSequences.getOrNull(i) ?: 0)
    }

    val chosenServices = req["ServiceIds"].ints().distinct().map { id -> services[id]?.takeIf { it.selectable } ?: reject("InvalidService", id) }
    chosenServices.filter { it.singleChoice }.groupBy { it.groupId }.values.firstOrNull { it.size > 1 }
        ?.let { group -> reject("InvalidService", group.joinToString(",") { it.id.toString() }) }

    val coupons = pricing["Coupons"].objs().associateBy { it["Code"].str()?.uppercase() }
    val chosenCoupons = req["CouponCodes"].list().mapNotNull { it.str()?.trim() }.filter { it.isNotEmpty() }
        .map { code -> coupons[code.uppercase()] ?: reject("UnusableCouponCode", code) }

    val charges = mutableListOf<JsonMap>()
    fun charge(item: String, name: JsonMap, value: Int, quote: Boolean = false) {
        charges += mapOf("Item" to item, "Name" to name, "Quote" to quote, "Value" to value)
    }
    fun item(name: String) = translate("OrderChargeItem", name)

    val km = stops.zipWithNext { a, b -> haversineKm(a.lat, a.lng, b.lat, b.lng) }.sum()
    charge("Journey", join(item("Journey"), String.format(Locale.ROOT, "%.1f", km), label("Distance")), (fare.baseFare + fare.perKm * km).roundToInt())
    chosenRoads.forEach { (road, _) -> charge("Toll", road.name, road.fees.getValue(type)) }
    chosenServices.forEach { charge("Service", it.name, if (it.quote) 0 else it.charge, it.quote) }
    if (hourly > 0) charge("Hourly", join(item("Hourly"), "× $hourly", label("Hours")), hourly * fare.hourly)
    if (passengers > 1) charge("Others", join(label("Helpers"), "× ${passengers - 1}"), (passengers - 1) * fare.perHelper)

    // Time-of-day surcharges, by the Hong Kong hour of the booking (or of now).
    val hour = (((if (booking != 0) booking.toLong() else nowSec) + 8 * 3600) / 3600 % 24).toInt()
    val periods = pricing["PeriodExtras"].objs().filter { p ->
        val from = p["From"].int() ?: 0
        val to = p["To"].int() ?: 0
        if (from <= to) hour in from until to else hour >= from || hour < to
    }
    periods.forEach { charge("PeriodExtra", item("PeriodExtra"), it["Value"].int() ?: 0) }
    if (tips > 0) charge("Tips", item("Tips"), tips)

    chosenCoupons.forEach { coupon ->
        val subtotal = charges.sumOf { it["Value"] as Int }
        val off = min(subtotal, coupon["Value"].int() ?: (subtotal * (coupon["Percent"].int() ?: 0) / 100))
        charge("CouponValue", join(item("CouponValue"), coupon["Code"]), -off)
    }

    return Quote(
        vehicleType = type, stops = stops, roads = chosenRoads.map { it.first.id to it.second },
        serviceIds = chosenServices.map { it.id }, bookingDate = booking, passengers = passengers, hourly = hourly, km = km,
        charges = charges, amount = charges.sumOf { it["Value"] as Int },
        remarks = periods.map { mapOf("From" to it["From"], "To" to it["To"], "Remark" to it["Remark"]) },
    )
}

// Stand-in for the app's backend (a server that can't be had): the reference data (districts, roads,
// services, vehicles, drivers, translations) read from the data files, and the route enquiry.
package stubs.backend

internal class District(
    val id: Int, val regionId: Int, val islandSide: Boolean, val usable: Boolean,
    val name: JsonMap, val areaName: JsonMap, val shortCode: String,
    val lat: Double, val lng: Double, val polygonLats: List<Double>, val polygonLngs: List<Double>,
) {
    fun contains(lat: Double, lng: Double) = polygonContains(polygonLats, polygonLngs, lat, lng)
}

internal class Road(val id: Int, val name: JsonMap, val fees: Map<String, Int>, val lat: Double, val lng: Double)

internal class Service(val id: Int, val groupId: Int, val name: JsonMap, val charge: Int, val quote: Boolean, val selectable: Boolean, val singleChoice: Boolean)

internal class Fare(val type: String, val baseFare: Int, val perKm: Double, val hourly: Int, val perHelper: Int, val passengers: Int, val modelClass: String)

internal class Catalog {
    /** The data files' lists, served as they are. */
    val areas: List<JsonMap> = dataJson("districts.json").objs()
    val serviceGroups: List<JsonMap> = dataJson("services.json").objs()
    private val roadData = dataJson("roads.json").obj()
    val roadList: List<JsonMap> = roadData["Roads"].objs()
    private val vehicleData = dataJson("vehicles.json").obj()
    val vehicleInfo: JsonMap = mapOf("VehicleTypes" to vehicleData["VehicleTypes"], "VehicleModels" to vehicleData["VehicleModels"])
    val pricing: JsonMap = dataJson("pricing.json").obj()
    private val enums = dataJson("enums.json").obj()
    private val driverData = dataJson("drivers.json").obj()
    val carrier: JsonMap = driverData["Carrier"].obj()
    val drivers: List<JsonMap> = driverData["Drivers"].objs()

    /** Every district; `usable` is false for deprecated ones and those in deprecated regions or areas. */
    val districts: Map<Int, District> = areas.flatMap { area ->
        area["Regions"].objs().flatMap { region ->
            region["Districts"].objs().map { d ->
                val centre = d["Coordinate"].obj()
                val polygon = d["Polygon"].obj()
                District(
                    id = d["District_Id"].int()!!, regionId = region["Region_Id"].int()!!,
                    islandSide = area["IslandSide"] == true,
                    usable = area["Deprecated"] != true && region["Deprecated"] != true && d["Deprecated"] != true,
                    name = d["Name"].obj(), areaName = area["Name"].obj(), shortCode = d["ShortCode"].str() ?: "",
                    lat = centre["Latitude"].num()!!, lng = centre["Longitude"].num()!!,
                    polygonLats = polygon["Latitude"].list().mapNotNull { it.num() },
                    polygonLngs = polygon["Longitude"].list().mapNotNull { it.num() },
                )
            }
        }
    }.associateBy { it.id }

    fun districtAt(lat: Double, lng: Double): District? = districts.values.firstOrNull { it.usable && it.contains(lat, lng) }

    val roads: Map<Int, Road> = roadList.associate { r ->
        val ne = r["NECoordinate"].obj()
        val sw = r["SWCoordinate"].obj()
        r["Road_Id"].int()!! to Road(
            id = r["Road_Id"].int()!!, name = r["Name"].obj(),
            fees = r["Fees"].objs().associate { it["Type"].str()!! to (it["Fee"].int() ?: 0) },
            lat = (ne["Latitude"].num()!! + sw["Latitude"].num()!!) / 2, lng = (ne["Longitude"].num()!! + sw["Longitude"].num()!!) / 2,
        ).takeUnless { r["Deprecated"] == true }
    }.filterValues { it != null }.mapValues { it.value!! }

    val services: Map<Int, Service> = serviceGroups.flatMap { group ->
        group["Services"].objs().map { s ->
            val pricing = s["Pricing"].obj()
            Service(
                id = s["Service_Id"].int()!!, groupId = group["ServiceGroupId"].int() ?: -1, name = s["Name"].obj(),
                charge = pricing["Charge"].int() ?: 0, quote = pricing["Quote"] == true,
                selectable = s["ClientOption"] == true && s["Deprecated"] != true && group["Deprecated"] != true,
                singleChoice = group["SelectionType"] == "SingleChoice",
            )
        }
    }.associateBy { it.id }

    /** The fare table, for the vehicle types that have one: these are the types offered to clients. */
    val fares: Map<String, Fare> = vehicleData["VehicleTypes"].objs().mapNotNull { t ->
        val type = t["Type"].str()!!
        val fare = vehicleData["Fares"].obj()[type]?.obj() ?: return@mapNotNull null
        Fare(type, fare["BaseFare"].int() ?: 0, fare["PerKm"].num() ?: 0.0, fare["Hourly"].int() ?: 0,
            fare["PerHelper"].int() ?: 0, t["Passengers"].int() ?: 1, t["ModelClass"].str() ?: "")
    }.associateBy { it.type }

    /** EnumTranslateModel entries: one per enum constant and language. */
    val translations: List<JsonMap> = enums.flatMap { (type, names) ->
        names.obj().flatMap { (name, values) ->
            listOf("CHT", "ENG").mapIndexed { i, language ->
                mapOf("Type" to type, "Name" to name, "Language" to language, "Value" to values.list().getOrNull(i))
            }
        }
    }

    fun translate(type: String, name: String): JsonMap {
        val values = enums[type].obj()[name].list()
        return localized(values.getOrNull(0).str() ?: name, values.getOrNull(1).str() ?: name)
    }

    fun label(key: String): JsonMap = pricing["Labels"].obj()[key].obj()

    /** The driver and vehicle an order gets, picked by order id among the drivers of its vehicle class. */
    fun driverFor(orderId: Int, vehicleType: String): Pair<JsonMap, JsonMap> {
        val models = vehicleData["VehicleModels"].objs().associateBy { it["VehicleModel_Id"].int() }
        val modelClass = fares[vehicleType]?.modelClass
        val fitting = drivers.filter { models[it["VehicleModel_Id"].int()]?.get("VehicleModelClass") == modelClass }.ifEmpty { drivers }
        val driver = fitting[Math.floorMod(orderId, fitting.size)]
        val vehicle = models[driver["VehicleModel_Id"].int()].obj() + ("License" to driver["License"])
        return mapOf("Driver_Id" to driver["Driver_Id"], "NickName" to driver["NickName"], "PhoneNumber" to driver["PhoneNumber"]) to vehicle
    }

    /**
     * The routes between two districts: a route rule applies when the two lie on different island
     * sides (CrossHarbour) or in the two region lists of its Between. The option with the shortest
     * detour (origin → road → destination) is the recommended one.
     */
    fun routesBetween(from: District, to: District): List<JsonMap> = roadData["Routes"].objs().filter { rule ->
        if (rule["CrossHarbour"] == true) from.islandSide != to.islandSide
        else {
            val (a, b) = rule["Between"].list().let { it.getOrNull(0).ints() to it.getOrNull(1).ints() }
            (from.regionId in a && to.regionId in b) || (from.regionId in b && to.regionId in a)
        }
    }.map { rule ->
        val options = rule["Roads"].ints().mapNotNull { roads[it] }
        val best = options.minByOrNull { haversineKm(from.lat, from.lng, it.lat, it.lng) + haversineKm(it.lat, it.lng, to.lat, to.lng) }
        mapOf(
            "Route_Id" to rule["Route_Id"], "Name" to rule["Name"], "Mandatory" to (rule["Mandatory"] == true),
            "Options" to options.map { mapOf("Road_Id" to it.id, "Recommended" to (it === best)) },
        )
    }
}

// Stand-in for the app's backend (a server that can't be had): place search (autocomplete, reverse
// geocoding, place details) in the Google Places JSON style, over the places data file.
package stubs.backend

import kotlin.math.abs
import kotlin.math.floor

internal class Places(private val catalog: Catalog) {
    private val data = dataJson("places.json").obj()
    private val countries = data["Countries"].obj()
    private val places = data["Places"].objs()

    private fun JsonMap.lat() = this["lat"].num()!!
    private fun JsonMap.lng() = this["lng"].num()!!

    /** "zh-hk" (any Chinese tag) reads CHT, anything else ENG. */
    private fun languageKey(language: String?) = if (language?.lowercase()?.startsWith("zh") == true) "CHT" else "ENG"

    private fun name(place: JsonMap, lang: String) = place["name"].obj().text(lang)

    private fun country(place: JsonMap, lang: String) = countries[place["country"]].obj().text(lang)

    /** "8 Finance Street, Central, Hong Kong" / "香港中環金融街8號". */
    private fun address(place: JsonMap, lang: String): String {
        val street = place["address"].obj().text(lang)
        return if (lang == "CHT") country(place, lang) + street else "$street, ${country(place, lang)}"
    }

    fun autocomplete(input: String?, language: String?, components: String?): JsonMap {
        val query = input?.trim().orEmpty()
        if (query.isEmpty()) return mapOf("status" to "INVALID_REQUEST", "predictions" to emptyList<Any>())
        val lang = languageKey(language)
        val country = components?.split('|')?.firstOrNull { it.startsWith("country:") }?.substringAfter(':')?.uppercase()
        // Matching is a case-insensitive substring test on the name and address texts, unranked
        // and uncapped, whereas Google's Place Autocomplete ranks its predictions and returns at
        // most five.
        val found = places
            .filter { country == null || it["country"] == country }
            .filter { place -> listOf("name", "address").any { key -> place[key].obj().values.any { it.toString().contains(query, ignoreCase = true) } } }
        return mapOf("status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK", "predictions" to found.map { prediction(it, query, lang) })
    }

    private fun prediction(place: JsonMap, query: String, lang: String): JsonMap {
        val name = name(place, lang)
        val address = address(place, lang)
        val description = "$name, $address"
        fun matches(text: String) = text.indexOf(query, ignoreCase = true).let { at ->
            if (at < 0) emptyList() else listOf(mapOf("offset" to at, "length" to query.length))
        }
        return mapOf(
            "description" to description,
            "place_id" to place["place_id"],
            "reference" to place["place_id"],
            "matched_substrings" to matches(description),
            "structured_formatting" to mapOf("main_text" to name, "main_text_matched_substrings" to matches(name), "secondary_text" to address),
            "terms" to listOf(name, address).map { mapOf("offset" to description.indexOf(it), "value" to it, "length" to it.length) },
            "types" to place["types"],
        )
    }

    fun geocode(latlng: String?, language: String?): JsonMap {
        val point = latlng?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        if (point == null || point.size != 2 || abs(point[0]) > 90 || abs(point[1]) > 180) {
            return mapOf("status" to "INVALID_REQUEST", "results" to emptyList<Any>())
        }
        val (lat, lng) = point
        val lang = languageKey(language)
        // Only the nearest place is returned, however far away it lies, while Google's reverse
        // geocoding can return several results for a point.
        val nearest = places.minByOrNull { haversineKm(lat, lng, it.lat(), it.lng()) }
            ?: return mapOf("status" to "ZERO_RESULTS", "results" to emptyList<Any>(), "plus_code" to plusCode(lat, lng, lang, null))
        return mapOf(
            "status" to "OK",
            "plus_code" to plusCode(lat, lng, lang, nearest),
            "results" to listOf(
                mapOf(
                    "address_components" to addressComponents(nearest, lang),
                    "formatted_address" to address(nearest, lang),
                    "geometry" to geometry(nearest.lat(), nearest.lng()),
                    "place_id" to nearest["place_id"],
                    "plus_code" to plusCode(nearest.lat(), nearest.lng(), lang, nearest),
                    "types" to nearest["types"],
                )
            ),
        )
    }

    fun details(placeId: String?, language: String?): JsonMap {
        val lang = languageKey(language)
        // An unknown placeId gives INVALID_REQUEST here, where Google's Place Details answers an
        // id it cannot find with NOT_FOUND.
        val place = places.firstOrNull { it["place_id"] == placeId }
            // PlaceDetailResponse requires a result even when nothing is found: an empty one.
            ?: return mapOf("status" to "INVALID_REQUEST", "result" to mapOf("address_components" to emptyList<Any>(), "geometry" to geometry(0.0, 0.0)))
        // The icon is an empty string and adr_address is the plain address, whereas Google gives
        // an icon URL and adr_address as HTML markup.
        return mapOf(
            "status" to "OK",
            "result" to mapOf(
                "address_components" to addressComponents(place, lang),
                "adr_address" to address(place, lang),
                "formatted_address" to address(place, lang),
                "geometry" to geometry(place.lat(), place.lng()),
                "icon" to "",
                "id" to place["place_id"],
                "name" to name(place, lang),
                "place_id" to place["place_id"],
                "types" to place["types"],
            ),
        )
    }

    /** The place itself, the district and area it lies in (if any), and its country. */
    private fun addressComponents(place: JsonMap, lang: String): List<JsonMap> {
        val district = catalog.districtAt(place.lat(), place.lng())
        fun component(long: String, short: String, vararg types: String) = mapOf("long_name" to long, "short_name" to short, "types" to types.toList())
        return listOfNotNull(
            component(name(place, lang), name(place, lang), *place["types"].list().map { it.toString() }.toTypedArray()),
            district?.let { component(it.name.text(lang), it.shortCode, "neighborhood", "political") },
            district?.let { component(it.areaName.text(lang), it.areaName.text(lang), "administrative_area_level_1", "political") },
            component(country(place, lang), place["country"].toString(), "country", "political"),
        )
    }

    private fun geometry(lat: Double, lng: Double): JsonMap {
        // The viewport is a fixed 0.00135 degrees each way and location_type is always ROOFTOP,
        // while Google sets both per result.
        val d = 0.00135
        return mapOf(
            "location" to mapOf("lat" to lat, "lng" to lng),
            "location_type" to "ROOFTOP",
            "viewport" to mapOf("northeast" to mapOf("lat" to lat + d, "lng" to lng + d), "southwest" to mapOf("lat" to lat - d, "lng" to lng - d)),
        )
    }

    /** A PlacePlusCode: the Open Location Code of the point, and its short form with the locality. */
    private fun plusCode(lat: Double, lng: Double, lang: String, near: JsonMap?): JsonMap {
        val code = openLocationCode(lat, lng)
        val locality = catalog.districtAt(lat, lng)?.name?.text(lang) ?: near?.let { country(it, lang) }
        return mapOf("global_code" to code, "compound_code" to listOfNotNull(code.substring(4), locality).joinToString(" "))
    }
}

/** The 10-digit Open Location Code ("7PJP75PH+2X") of a point. */
internal fun openLocationCode(lat: Double, lng: Double): String {
    val alphabet = "23456789CFGHJMPQRVWX"
    var latLeft = lat.coerceIn(-90.0, 89.9999999) + 90
    var lngLeft = Math.floorMod(floor(lng * 1e7).toLong() + 1_800_000_000L, 3_600_000_000L) / 1e7
    val code = StringBuilder()
    var resolution = 20.0
    repeat(5) { pair ->
        val latDigit = floor(latLeft / resolution).toInt().coerceIn(0, 19)
        val lngDigit = floor(lngLeft / resolution).toInt().coerceIn(0, 19)
        latLeft -= latDigit * resolution
        lngLeft -= lngDigit * resolution
        code.append(alphabet[latDigit]).append(alphabet[lngDigit])
        if (pair == 3) code.append('+')
        resolution /= 20
    }
    return code.toString()
}

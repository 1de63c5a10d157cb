// Stand-in for the app's backend (a server that can't be had): JSON helpers and data-file loading.
package stubs.backend

import com.squareup.moshi.Moshi
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

typealias JsonMap = Map<String, Any?>

/** JSON as plain Maps, Lists, Strings, Numbers and Booleans, read and written by Moshi. */
internal object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    /** Parses [text]; whole numbers come back as Int so that they are written back without ".0". */
    fun parse(text: String): Any? = if (text.isBlank()) null else normalize(adapter.fromJson(text))

    /** Writes [value]; map entries whose value is null are left out. */
    fun write(value: Any?): String = adapter.toJson(value)

    private fun normalize(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0 && abs(value) <= Int.MAX_VALUE) value.toInt() else value
        is Map<*, *> -> value.entries.associate { it.key as String to normalize(it.value) }
        is List<*> -> value.map(::normalize)
        else -> value
    }
}

/** A data file from the test classpath, under /backend/. */
internal fun dataText(name: String): String =
    Backend::class.java.getResourceAsStream("/backend/$name")?.use { String(it.readBytes(), Charsets.UTF_8) }
        ?: error("missing data file /backend/$name")

internal fun dataJson(name: String): Any? = Json.parse(dataText(name))

// Lenient readers for parsed JSON.
@Suppress("UNCHECKED_CAST")
internal fun Any?.obj(): JsonMap = this as? Map<String, Any?> ?: emptyMap()
internal fun Any?.list(): List<Any?> = this as? List<Any?> ?: emptyList()
internal fun Any?.objs(): List<JsonMap> = list().map { it.obj() }
internal fun Any?.int(): Int? = when (this) {
    is Number -> if (toDouble() % 1.0 == 0.0) toInt() else null
    is String -> trim().toIntOrNull()
    else -> null
}
internal fun Any?.num(): Double? = when (this) {
    is Number -> toDouble()
    is String -> trim().toDoubleOrNull()
    else -> null
}
internal fun Any?.ints(): List<Int> = list().mapNotNull { it.int() }
internal fun Any?.str(): String? = this as? String

/** A LocalizedModel: {"CHT": ..., "ENG": ...}. */
internal fun localized(cht: String, eng: String): JsonMap = mapOf("CHT" to cht, "ENG" to eng)

/** Joins localized texts language by language. */
internal fun join(vararg parts: Any?, separator: String = " "): JsonMap = localized(
    parts.mapNotNull { part -> (part as? Map<*, *>)?.get("CHT")?.toString() ?: part as? String }.filter { it.isNotEmpty() }.joinToString(separator),
    parts.mapNotNull { part -> (part as? Map<*, *>)?.get("ENG")?.toString() ?: part as? String }.filter { it.isNotEmpty() }.joinToString(separator),
)

/** The text of a LocalizedModel for a language key ("CHT" or "ENG"). */
internal fun JsonMap.text(language: String): String = (this[language] ?: this["ENG"])?.toString() ?: ""

/** Great-circle distance in kilometres. */
internal fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
    return 2 * 6371.0 * asin(sqrt(a))
}

/** Even-odd ray test on parallel latitude/longitude lists (a PolygonModel). */
internal fun polygonContains(lats: List<Double>, lngs: List<Double>, lat: Double, lng: Double): Boolean {
    var inside = false
    var j = lats.size - 1
    for (i in lats.indices) {
        if ((lats[i] > lat) != (lats[j] > lat) &&
            lng < (lngs[j] - lngs[i]) * (lat - lats[i]) / (lats[j] - lats[i]) + lngs[i]
        ) inside = !inside
        j = i
    }
    return inside
}

/*
 * Holds a polygon as parallel latitude and longitude lists in degrees plus a validity flag, and
 * tests whether a LatLng lies inside it. containsPoint works in radians and walks each edge from
 * the previous vertex to the current one, starting from the last vertex so the ring closes. Each
 * edge the ray crosses flips an inside flag.
 */
package com.teldavex.vanclientv1.model

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import shared.lib.util.math.MathUtils
import kotlin.math.PI

@JsonClass(generateAdapter = true)
data class PolygonModel(
    @Json(name = "Latitude")
    val latitude: List<Double> = listOf(),
    @Json(name = "Longitude")
    val longitude: List<Double> = listOf(),
    @Json(name = "Valid")
    val valid: Boolean = false
){
    // Ray-crossing test: the point is inside when an odd number of polygon edges is crossed.
    fun containsPoint(latLng: LatLng): Boolean {
        // Pairs the entry at index i of latitude with entry i of longitude, so longitude needs at
        // least as many entries as latitude; extra longitudes are ignored.
        val vertices = latitude.mapIndexed { index, lat ->
            LatLng(lat, longitude[index])
        }
        val lat = Math.toRadians(latLng.latitude)
        val lng = Math.toRadians(latLng.longitude)
        var inside = false
        val size = vertices.size
        if (size == 0) {
            return false
        }

        // Starting from the last vertex makes the first edge run from the last vertex to the
        // first.
        var p1: LatLng = vertices[size - 1]
        var p1lat: Double = Math.toRadians(p1.latitude)
        var p1Lng: Double = Math.toRadians(p1.longitude)
        for (p2 in vertices) {
            val lng3: Double = MathUtils.normalizeAngle(
                lng - p1Lng,
                -PI,
                PI
            )
            // A point equal to the edge's start vertex counts as inside at once.
            if (lat == p1lat && lng3 == 0.0) {
                return true
            }
            val lat3 = Math.toRadians(p2.latitude)
            val lng4 = Math.toRadians(p2.longitude)
            val lng5 = MathUtils.normalizeAngle(
                lng4 - p1Lng,
                -PI,
                PI
            )

            // True means this edge is skipped: the point's relative longitude lies outside the
            // edge's span, or a latitude sits at or beyond a pole.
            val intersectCheck =
                (lng3 >= 0.0 && lng3 >= lng5) || (lng3 < 0.0 && lng3 < lng5) ||
                        lat <= -PI/2 || p1lat <= -PI/2 || lat3 <= -PI/2 ||
                        p1lat >= PI/2 || lat3 >= PI/2 ||
                        lng5<=-PI

            if (!intersectCheck) {
                // Latitude of the edge at the point's longitude, by linear interpolation; e.g.
                // p1lat 0, lat3 0.2, lng3 0.1, lng5 0.4 gives 0.02 / 0.4 = 0.05.
                val latSample: Double = ((lat3 * lng3) + (p1lat * (lng5 - lng3))) / lng5
                if (!(p1lat >= 0.0 && lat3 >= 0.0 && lat < latSample)) {
                    // Both ends south with the point on or above the interpolated latitude counts
                    // as a crossing.
                    if ((p1lat <= 0.0 && lat3 <= 0.0 && lat >= latSample) ||
                        (lat >= PI / 2)
                    ) {
                        inside = !inside
                    } else {
                        // Otherwise the comparison is repeated on MathUtils.projectLatitude values
                        // of the three latitudes.
                        val intersectWithPoleCheck =
                            MathUtils.projectLatitude(lat) >= (MathUtils.projectLatitude(lat3) * lng3 +
                                    MathUtils.projectLatitude(p1lat) * (lng5 - lng3)) / lng5
                        if (intersectWithPoleCheck) {
                            inside = !inside
                        }
                    }
                }
            }
            // The current end vertex becomes the next edge's start.
            p1lat = lat3
            p1Lng = lng4
        }
        return inside
    }
}

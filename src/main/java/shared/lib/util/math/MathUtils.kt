package shared.lib.util.math

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan

object MathUtils {
    /**
     * Wraps value into [min, max): an angle of 3.5 in [-PI, PI) gives 3.5 - 2 PI.
     */
    fun normalizeAngle(value: Double, min: Double, max: Double): Double =
        if (value >= min && value < max) value else ((value - min) % (max - min) + (max - min)) % (max - min) + min

    /**
     * Mercator projection of a latitude in radians.
     */
    fun projectLatitude(latitude: Double): Double = ln(tan(latitude / 2 + PI / 4))
}

/*
 * Converts between miles and meters, rounding meters to a whole number, so 1.5 mi gives 2414.016,
 * which becomes 2414.
 */
package mom.social.socialmom.core.platform.utility

import kotlin.math.roundToInt

object ConversionUtil {

    fun convertToMeter(mileage: Double): Int {
        val metersPerMi = 1609.344

        return (mileage * metersPerMi).roundToInt()
    }

    fun convertToMileage(meter: Double): Double {
        val miPerMeter = 0.00062137119

        return (meter * miPerMeter)
    }
}

/*
 * Formats distances, given in kilometres, as metric or imperial text, and builds a plain-text
 * share intent that wraps an invite link in a string resource.
 */
package mom.social.socialmom.core.platform.utility

import android.content.Context
import android.content.Intent
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.R
import kotlin.math.ceil

object ViewUtil {

    fun formatDistanceString(distance: Double, unit: UnitEnum = UnitEnum.metric) : String {

        if (unit == UnitEnum.imperial) {
            // Kilometres times 1000 gives meters before the mile conversion, so 2.0 km becomes
            // 2000 m, about 1.243 mi, shown as "1.2 mi".
            return formatImperialDistance(ConversionUtil.convertToMileage(distance * 1000))
        } else {
            return formatMetricDistance(distance)
        }
    }

    private fun formatImperialDistance(distance: Double): String {
        return if (distance < 1.0) {
            String.format("<%d mi", ceil(distance).toInt())
        } else {
            String.format("%.1f mi", distance)
        }
    }

    private fun formatMetricDistance(distance: Double): String {
        val minShownKm = 0.25

        // There are three bands: from 1 km up, one decimal in km; from 0.25 to 1 km, whole meters
        // truncated (0.4567 gives "456m"); below that, the fixed text "<250m".
        return if (distance >= 1.0) {
            String.format("%.1fkm", distance)
        } else if (distance >= minShownKm) {
            String.format("%dm", (distance * 1000).toInt())
        } else {
            String.format("<%dm", (1000 * minShownKm).toInt())
        }
    }

    fun buildShareIntent(link: String, context: Context): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The shareAppInvite resource must contain a format placeholder, which receives link.
        val shareBody = String.format(context.resources.getString(R.string.shareAppInvite), link)
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        intent.type = "text/plain"

        return intent
    }
}

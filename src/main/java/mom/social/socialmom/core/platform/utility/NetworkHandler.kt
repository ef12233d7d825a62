package mom.social.socialmom.core.platform.utility

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkHandler @Inject constructor(private val context: Context) {

    /**
     * Null, not false, when getNetworkInfo returns null.
     */
    val isConnected: Boolean?
        get() {
            val networkInfo = getNetworkInfo(context)
            return networkInfo?.isConnected
        }

}

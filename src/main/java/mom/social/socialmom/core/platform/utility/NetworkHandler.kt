/*
 * Tells whether the active network is connected, reading the Context's network info again on every
 * access, so the answer reflects the moment of the call.
 */
package mom.social.socialmom.core.platform.utility

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import mom.social.socialmom.core.extension.networkInfo

@Singleton
class NetworkHandler @Inject constructor(private val context: Context) {

    /**
     * Null, not false, when there is no active network.
     */
    val isConnected: Boolean?
        get() {
            val networkInfo = context.networkInfo
            return networkInfo?.isConnected
        }

}

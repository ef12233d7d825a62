/*
 * Maps utility error codes to Exceptions: only 11001 gets its own localized message, and every
 * other code returns NetworkErrors.unknownException. Each read of noExternalContentFound builds a
 * new instance.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object UtilitiesManagementErrors {
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            11001 -> noExternalContentFound
            else -> NetworkErrors.unknownException
        }
    }

    val noExternalContentFound: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.noExternalContentFoundError))
        }
}

/*
 * Builds localized session errors from string resources through the global application context, so
 * that context must be set before any of these members is read. Each getter makes a new plain
 * Exception on every access, so two results never share identity and differ only by message.
 */
package mom.social.socialmom.Model.Session

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.core.Networking.Errors.NetworkErrors

object SessionErrors {
    val unauthorized: Exception
        get() = Exception(SocialMomApplication.appContext.getString(R.string.unauthorized))

    val forbidden: Exception
        get() = Exception(SocialMomApplication.appContext.getString(R.string.forbidden))

    val invalidCredentials: Exception
        get() = Exception(SocialMomApplication.appContext.getString(R.string.invalidCredentials))

    val frequentLoginAttempts: Exception
        get() = Exception(SocialMomApplication.appContext.getString(R.string.frequentLoginAttempts))

    /**
     * Maps four server ids to these errors, and any other id yields the network unknown exception;
     * for example, 2501 gives a fresh frequent-login-attempts exception.
     */
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            1500 -> unauthorized
            1503 -> forbidden
            2500 -> invalidCredentials
            2501 -> frequentLoginAttempts
            else -> NetworkErrors.unknownException
        }
    }
}

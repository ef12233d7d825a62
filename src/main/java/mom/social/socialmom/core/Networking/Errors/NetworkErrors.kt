/*
 * Holds generic transport and request failures as Exceptions whose messages come from string
 * resources, read through SocialMomApplication.appContext each time a property is accessed. Every
 * getter returns a new instance, so no two callers share one.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object NetworkErrors {
    val timeout: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.timeout))
        }

    val invalidRequest: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidRequest))
        }

    val resourceNotFound: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.resourceNotFound))
        }

    val responseValidation: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.responseValidation))
        }

    val requestValidation: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidClientRequest))
        }

    val noConnectionException: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.noConnectionError))
        }

    /**
     * Serves as the fallback result in the createFromErrorId mappers of AccountManagementErrors,
     * ContentErrors, ContentManagementErrors, RelationshipManagementErrors and
     * UtilitiesManagementErrors for codes they don't list.
     */
    val unknownException: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.unknownError))
        }
}

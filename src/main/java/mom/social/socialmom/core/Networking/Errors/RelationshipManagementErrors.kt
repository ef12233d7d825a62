/*
 * Maps relationship error codes to Exceptions with localized messages: createFromErrorId picks a
 * property, and each getter creates a new Exception on every read. Codes not listed return
 * NetworkErrors.unknownException.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object RelationshipManagementErrors {
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            3400,
            3401 -> invalidInviteeId
            3500 -> invalidInvitationSignature
            3600 -> invalidInvitationSignatureForRefusal
            3700 -> invalidUserId
            3800 -> invalidBlockUserId
            3801 -> invalidBlockAdmin
            3900 -> invalidUnblockUserId
            else -> NetworkErrors.unknownException
        }
    }

    /**
     * invalidInviteeId and invalidInvitationSignature read the same string resource, so codes
     * 3400, 3401 and 3500 all show identical text even though they are separate properties.
     */
    val invalidInviteeId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.createRelationshipValidationError))
        }

    val invalidInvitationSignature: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.createRelationshipValidationError))
        }

    val invalidInvitationSignatureForRefusal: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.refuseRelationshipValidationError))
        }

    val invalidUserId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.removeRelationshipValidationError))
        }

    val invalidBlockUserId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.blockUserValidationError))
        }

    /**
     * Code 3801 maps here while 3800 maps to invalidBlockUserId. Both codes sit in the same range
     * but use different string resources.
     */
    val invalidBlockAdmin: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.blockAdminError))
        }

    val invalidUnblockUserId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.unblockUserValidationError))
        }
}

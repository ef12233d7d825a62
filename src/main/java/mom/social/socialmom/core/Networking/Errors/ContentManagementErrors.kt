/*
 * Maps content management error codes to Exceptions with localized messages through
 * createFromErrorId, and each property getter creates a new Exception on every access. Codes from
 * several ranges collapse into one message: 6202, 7100, 8200 and 9102 all give
 * unsupportedPictureFormat, while 6203, 7101, 8201 and 9103 give pictureMissing.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object ContentManagementErrors {
    /**
     * Any code not listed returns NetworkErrors.unknownException. Nothing is thrown here; the
     * caller decides whether to throw the result.
     */
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            6202,
            7100,
            8200,
            9102 -> unsupportedPictureFormat
            6203,
            7101,
            8201,
            9103 -> pictureMissing
            5800 -> invalidContentTransition
            7700 -> eventOverCapacity
            else -> NetworkErrors.unknownException
        }
    }

    val unsupportedPictureFormat: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.unsupportedPictureFormat))
        }

    val pictureMissing: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.pictureMissing))
        }

    val invalidContentId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidContentId))
        }

    val invalidCommentId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidCommentId))
        }

    val eventOverCapacity: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.eventOverCapacity))
        }

    val invalidContentTransition: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidContentTransition))
        }
}

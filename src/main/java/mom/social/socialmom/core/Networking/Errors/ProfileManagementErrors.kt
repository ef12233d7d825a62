/*
 * Converts profile error codes to Exceptions with localized messages. Unlike the other mappers
 * here, createFromErrorId also takes the server's message and uses it for codes it doesn't know.
 * Each property getter builds a new Exception per read. Four codes (4203, 4204, 4400, 4501) share
 * unsupportedPictureFormat, while three (4201, 4202, 4500) share pictureMissing.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object ProfileManagementErrors {
    fun createFromErrorId(errorId: Int, message: String?): Exception {
        // An unlisted code such as 4999 with message "Bad field" yields Exception("Bad field"). A
        // null message yields an Exception whose message is null.
        return when (errorId) {
            4100 -> profileNotFound
            4200 -> requiredFieldMissing
            4203,
            4204,
            4400,
            4501 -> unsupportedPictureFormat
            4201,
            4202,
            4500 -> pictureMissing
            4600 -> invalidChildId
            else -> Exception(message)
        }
    }

    val unsupportedPictureFormat: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.unsupportedProfilePictureFormat))
        }

    val profileNotFound: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.profileNotFound))
        }

    val requiredFieldMissing: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.requiredFieldMissing))
        }

    val pictureMissing: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.profilePictureMissing))
        }

    val invalidChildId: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.invalidChildId))
        }
}

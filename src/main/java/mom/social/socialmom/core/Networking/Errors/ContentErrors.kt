/*
 * Maps content error codes from the server to Exceptions carrying localized messages:
 * createFromErrorId selects a property, and each property's getter builds a fresh Exception on
 * every read. Codes 6202 and 6203 also appear in ContentManagementErrors with different messages,
 * so the caller's choice of mapper decides the text shown.
 */
package mom.social.socialmom.core.Networking.Errors

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object ContentErrors {
    /**
     * Unlisted codes yield NetworkErrors.unknownException.
     */
    fun createFromErrorId(errorId: Int): Exception {
        return when (errorId) {
            6200,
            6301 -> modeValidationFailed
            6201 -> cannotReshareContent
            6202 -> unsupportedAttachmentFormat
            6203 -> missingMediaAttachment
            else -> NetworkErrors.unknownException
        }
    }

    val modeValidationFailed: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.modeValidationFailed))
        }

    val cannotReshareContent: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.cannotReshareContent))
        }

    val unsupportedAttachmentFormat: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.unsupportedAttachmentFormat))
        }

    val missingMediaAttachment: Exception
        get() {
            return Exception(SocialMomApplication.appContext.getString(R.string.missingMediaAttachment))
        }
}

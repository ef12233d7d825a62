/*
 * Supplies validation errors for a child profile that lacks a name, gender or birthday. Each
 * property builds a new SocialMomValidationError on every read. It loads the message from string
 * resources through the application context at that moment, so callers get a fresh error each
 * time.
 */
package mom.social.socialmom.Model.Profile

import mom.social.socialmom.Model.SocialMomValidationError
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object ChildProfileErrors {
    val missingName: SocialMomValidationError
        get() {
            val context = SocialMomApplication.appContext
            val message = context.getString(R.string.missingChildName)
            return SocialMomValidationError(message)
        }

    val missingGender: SocialMomValidationError
        get() {
            val context = SocialMomApplication.appContext
            val message = context.getString(R.string.missingChildGender)
            return SocialMomValidationError(message)
        }

    val missingBirthday: SocialMomValidationError
        get() {
            val context = SocialMomApplication.appContext
            val message = context.getString(R.string.missingChildBirthday)
            return SocialMomValidationError(message)
        }
}

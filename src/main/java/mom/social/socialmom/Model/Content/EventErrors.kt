/*
 * Builds validation errors for an event that lacks its title, description, location or date. Each
 * call reads its message from string resources through the application context, so the text
 * follows the device language. The application context therefore has to be set before any of these
 * is called.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.SocialMomValidationError
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object EventErrors {
    /**
     * Makes a new error object on each call instead of caching one.
     */
    fun getMissingTitle() : SocialMomValidationError {
        return SocialMomValidationError(SocialMomApplication.appContext.getString(R.string.missingEventTitle))
    }
    fun getMissingDescription() : SocialMomValidationError {
        return SocialMomValidationError(SocialMomApplication.appContext.getString(R.string.missingEventDescription))
    }

    fun getMissingLocation() : SocialMomValidationError {
        return SocialMomValidationError(SocialMomApplication.appContext.getString(R.string.missingEventLocation))
    }

    fun getMissingDate() : SocialMomValidationError {
        return SocialMomValidationError(SocialMomApplication.appContext.getString(R.string.missingEventDate))
    }
}

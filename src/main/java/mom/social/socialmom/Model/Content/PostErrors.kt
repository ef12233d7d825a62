/*
 * Provides the validation error for a post that is missing its data. Each read of missingData
 * builds a new error from the string resource.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.SocialMomValidationError
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication

object PostErrors {
    val missingData get() = SocialMomValidationError(SocialMomApplication.appContext.getString(R.string.missingPostData))
}

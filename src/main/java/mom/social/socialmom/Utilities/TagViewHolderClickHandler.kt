/*
 * Declares the callbacks that suggestion rows use to report tag or user taps and to ask whether
 * tag counts are hidden.
 */
package mom.social.socialmom.Utilities

import mom.social.socialmom.Model.Profile.HashTag
import mom.social.socialmom.Model.Profile.UserProfile

interface TagViewHolderClickHandler {
    fun tagSuggestionClicked(tag: HashTag)
    fun hideTagCount(): Boolean
    fun userSuggestionClicked(user: UserProfile)
}

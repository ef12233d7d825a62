/*
 * Open base view model exposing the injected user preferences; it keeps its feed repository
 * private, so subclasses hold their own.
 */
package mom.social.socialmom.ViewModel

import androidx.lifecycle.ViewModel

import javax.inject.Inject

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.UserPreferences

open class MentionEnabledViewModel @Inject constructor(val userPreferences: UserPreferences, private val feedRepository: FeedRepository) : ViewModel() {

}

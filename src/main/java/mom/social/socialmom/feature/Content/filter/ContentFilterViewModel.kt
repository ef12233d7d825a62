/*
 * Holds the editable word list for the filter screen. It copies the stored words into items once
 * at creation, and saveWords writes items back into the user settings and sends them to the
 * account repository.
 */
package mom.social.socialmom.feature.Content.filter

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.UserPreferences

class ContentFilterViewModel @Inject constructor(
        private val accountRepository: AccountRepository,
        private val userPreferences: UserPreferences,
) : ViewModel() {

    var items = ArrayList<String>()

    init {
        // A null stored list leaves items empty.
        userPreferences.userSettings.blacklistedWords?.let { items.addAll(it) }
    }

    fun saveWords() {
        val userSettings = userPreferences.userSettings
        userSettings.blacklistedWords = items
        accountRepository.configureSettings(userSettings)
    }

}

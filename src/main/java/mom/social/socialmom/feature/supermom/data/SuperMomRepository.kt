/*
 * Declares the promise-based contract for listing profiles that await verification and for
 * submitting a verdict on one account.
 */
package mom.social.socialmom.feature.supermom.data

import mom.social.socialmom.feature.supermom.data.remote.SuperMomRestApi
import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter.ProfileVerificationItem
import nl.komponents.kovenant.Promise

interface SuperMomRepository {
    fun getVerificationList(): Promise<List<ProfileVerificationItem>, Exception>
    fun verifyNewUserProfile(accountId: String, body: SuperMomRestApi.VerifyUserProfile): Promise<Unit, Exception>
}

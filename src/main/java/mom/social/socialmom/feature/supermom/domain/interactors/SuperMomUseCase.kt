/*
 * Passes both calls straight to the injected repository and returns its promises unchanged;
 * @Reusable lets Dagger reuse an instance without binding it to a scope.
 */
package mom.social.socialmom.feature.supermom.domain.interactors

import dagger.Reusable
import javax.inject.Inject
import mom.social.socialmom.feature.supermom.data.SuperMomRepository
import mom.social.socialmom.feature.supermom.data.remote.SuperMomRestApi

@Reusable
class SuperMomUseCase @Inject constructor(
    private val repo: SuperMomRepository
) {
    fun getVerificationList() = repo.getVerificationList()

    fun verifyNewUserProfile(accountId: String, body: SuperMomRestApi.VerifyUserProfile) =
        repo.verifyNewUserProfile(accountId, body)
}

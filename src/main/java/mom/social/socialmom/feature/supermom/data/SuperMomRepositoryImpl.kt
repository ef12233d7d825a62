/*
 * Fetches the pending profile verification list and submits verification decisions through the
 * Retrofit API obtained from ApiSupport. Each callback-based call is wrapped in a Kovenant
 * deferred whose promise is returned at once. A successful list fetch also writes the pending
 * count into UserPreferences, where other code can read it. A SocialMomApiError is turned into a
 * ContentManagementErrors value by its error code, and any other exception is passed through
 * unchanged.
 */
package mom.social.socialmom.feature.supermom.data

import javax.inject.Inject
import javax.inject.Singleton
import mom.social.socialmom.core.Networking.ApiSupport
import mom.social.socialmom.core.Networking.Errors.ContentManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.enqueue
import mom.social.socialmom.core.Networking.enqueueForEmptyResponse
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.feature.supermom.data.remote.SuperMomRestApi
import mom.social.socialmom.feature.supermom.ui.adapter.SuperMomProfileVerificationAdapter.ProfileVerificationItem
import nl.komponents.kovenant.Kovenant
import nl.komponents.kovenant.Promise

@Singleton
class SuperMomRepositoryImpl @Inject constructor(
    private val userPreferences: UserPreferences,
    private val apiSupport: ApiSupport
) : SuperMomRepository {

    /**
     * All new users profile verification
     */
    override fun getVerificationList(): Promise<List<ProfileVerificationItem>, Exception> {
        // getRestApi may yield null here, so the call is built with a safe call and can itself be
        // null.
        val restApi = apiSupport.getRestApi(SuperMomRestApi::class.java)
        val call = restApi?.getVerificationList()
        val deferred = Kovenant.deferred<List<ProfileVerificationItem>, Exception>()
        // With no call, nothing is enqueued and the deferred is left neither resolved nor
        // rejected.
        if (call != null) {
            // A null pendingVerificationCount leaves the cached value untouched. A count of 3
            // overwrites it with 3 before the list resolves.
            call.enqueue(
                onSuccess = { response ->
                    // Update cached in userPreferences pending verifications count
                    val count = response.pendingVerificationCount
                    count?.let { userPreferences.pendingVerificationCount = it }
                    // Resolve with verification list
                    deferred.resolve(response.verificationList)
                },
                onFailure = {
                    when (it) {
                        is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> deferred.reject(it)
                    }
                })
        }
        return deferred.promise
    }

    /**
     * Verify new user profile
     */
    override fun verifyNewUserProfile(accountId: String, body: SuperMomRestApi.VerifyUserProfile): Promise<Unit, Exception> {
        val restApi = apiSupport.getRestApi(SuperMomRestApi::class.java)
        val call = restApi?.verifyNewUserProfile(accountId, body)
        val deferred = Kovenant.deferred<Unit, Exception>()
        if (call != null) {
            // enqueueForEmptyResponse fits the Call<Void> endpoint, so success carries no payload
            // and resolves with Unit.
            call.enqueueForEmptyResponse(
                onSuccess = {
                    deferred.resolve(Unit)
                },
                onFailure = {
                    when (it) {
                        is SocialMomApiError -> deferred.reject(ContentManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> deferred.reject(it)
                    }
                })
        }
        return deferred.promise
    }
}

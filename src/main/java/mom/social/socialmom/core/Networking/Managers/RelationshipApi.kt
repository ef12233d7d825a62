/*
 * Wraps the relationship endpoints of RelationshipManagementService in Kovenant promises: friends,
 * suggestions, pending requests, blocking, search and invitations. Most methods follow the same
 * path. They read the signed-in account id from UserPreferences and fail at once when it is
 * missing. Otherwise they create a deferred, start the service call with enqueue or
 * enqueueForEmptyResponse, and return the promise, which the success and failure callbacks settle.
 * Server errors of type SocialMomApiError are turned into RelationshipManagementErrors by their
 * apiErrorCode, and any other exception is passed through unchanged.
 */
package mom.social.socialmom.core.Networking.Managers

import dagger.Reusable
import javax.inject.Inject
import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Friends.SuggestedFriends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.ContactRecord
import mom.social.socialmom.Model.Relationships.InvitationChannel
import mom.social.socialmom.Model.Session.SessionErrors
import mom.social.socialmom.core.Networking.BaseApi
import mom.social.socialmom.core.Networking.Errors.RelationshipManagementErrors
import mom.social.socialmom.core.Networking.Errors.SocialMomApiError
import mom.social.socialmom.core.Networking.Services.RelationshipManagementService
import mom.social.socialmom.core.Networking.enqueue
import mom.social.socialmom.core.Networking.enqueueForEmptyResponse
import mom.social.socialmom.core.UserPreferences
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

/**
 * Dagger may reuse one instance, which keeps no state of its own besides the two injected
 * dependencies.
 */
@Reusable
class RelationshipApi @Inject constructor(private val userPreferences: UserPreferences,
                                          private val baseApi: BaseApi) : RelationshipRepository {

    /**
     * Asked from baseApi on every access rather than cached. When it is null, the safe calls below
     * skip the request entirely.
     */
    private val api: RelationshipManagementService?
    get() = baseApi.getRestApi(RelationshipManagementService::class.java)

    /**
     * Resolves with the relationships list taken from the response body, not with the whole
     * response.
     */
    override fun viewRelationships(): Promise<List<Friends>, Exception> {
        // A missing account id returns an already-failed promise with SessionErrors.unauthorized,
        // and no request is made. Every method that reads accountId uses this same guard.
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<List<Friends>, Exception>()
        // The failure lambda maps a SocialMomApiError through its apiErrorCode. For example, a
        // server error with a code becomes RelationshipManagementErrors.createFromErrorId(code),
        // while a network exception reaches the caller as is.
        api?.viewRelationships(accountId)?.enqueue({ promise.resolve(it.relationships) }, { it ->
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })

        // Returned before the call completes; callers observe the result through the promise.
        return promise.promise
    }

    /**
     * Returns only the relationships list. loadSuggestedFriends hits a similar endpoint but
     * returns the whole response.
     */
    override fun viewSuggestedRelationships(newUsersFilter: Boolean): Promise<List<SuggestedFriends>, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<List<SuggestedFriends>, Exception>()
        // The Boolean is sent as the literal string "true" or "false", so the service receives
        // text rather than a boolean.
        api?.viewSuggestedRelationships(accountId, if (newUsersFilter) "true" else "false")
                ?.enqueue({ promise.resolve(it.relationships) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Same shape as viewRelationships, resolving with the pending relationships list.
     */
    override fun viewPendingRelationships(): Promise<List<PendingFriends>, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<List<PendingFriends>, Exception>()
        api?.viewPendingRelationships(accountId)?.enqueue({ promise.resolve(it.relationships) }, { it ->
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })

        return promise.promise
    }

    /**
     * Resolves with the relationshipId the server assigns to the new request.
     */
    override fun requestRelationship(inviteeId: String): Promise<String, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<String, Exception>()
        // The invitee id travels in a RequestRelationshipBody while the account id is passed
        // separately.
        api?.requestRelationship(accountId, RelationshipManagementService.RequestRelationshipBody(inviteeId))
                ?.enqueue({ promise.resolve(it.relationshipId) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Resolves with Unit because enqueueForEmptyResponse is used, which expects no body to parse.
     */
    override fun acceptRelationship(relationshipId: String, inviterId: String): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<Unit, Exception>()
        // The body's first field is left null and only the inviter id is filled in;
        // rejectRelationship builds the same body.
        api?.acceptRelationship(accountId, relationshipId, RelationshipManagementService.RelationshipInvitationBody(
                null, inviterId))
                ?.enqueueForEmptyResponse({ promise.resolve(Unit) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Mirrors acceptRelationship, differing only in the service method called.
     */
    override fun rejectRelationship(relationshipId: String, inviterId: String): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<Unit, Exception>()
        api?.rejectRelationship(accountId, relationshipId, RelationshipManagementService.RelationshipInvitationBody(
                null, inviterId))
                ?.enqueueForEmptyResponse({ promise.resolve(Unit) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Uses the same removeFriend service call as removeFriend below, but reports the outcome
     * through a promise.
     */
    override fun removeRelationship(userId: String): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<Unit, Exception>()
        // The failure handler here is passed as a trailing lambda; it behaves the same as the
        // parenthesised form used elsewhere.
        api?.removeFriend(accountId, userId)
                ?.enqueueForEmptyResponse({ promise.resolve(Unit) }) { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                }

        return promise.promise
    }

    /**
     * Unlike the other methods, failures are not mapped, so a SocialMomApiError reaches the caller
     * unconverted.
     */
    override fun viewBlockedUsers(): Promise<List<UserProfile>, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<List<UserProfile>, Exception>()
        // Each blocklist entry is converted with toUserBrief, so the list keeps the server's order
        // and length.
        api?.viewBlockedUsers(accountId)
                ?.enqueue({ response -> promise.resolve(response.blocklist.map { it.toUserBrief() }) }) { it ->
                    promise.reject(it)
                }
        return promise.promise
    }

    /**
     * The id to block is sent in a BlockUserBody, not as a separate argument.
     */
    override fun blockUser(userIdToBlock: String): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<Unit, Exception>()
        api?.blockUser(accountId, RelationshipManagementService.BlockUserBody(userIdToBlock))
                ?.enqueueForEmptyResponse({ promise.resolve(Unit) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Despite the parameter name, the id passed here is the one being unblocked, sent as a direct
     * argument rather than in a body.
     */
    override fun unblockUser(userIdToBlock: String): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)

        val promise = deferred<Unit, Exception>()
        api?.unblockUser(accountId, userIdToBlock)
                ?.enqueueForEmptyResponse({ promise.resolve(Unit) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Needs no account id, so it can run without a stored session; it resolves with the users list
     * from the response.
     */
    override fun searchUsers(name: String): Promise<List<SuggestedFriends>, Exception> {

        val promise = deferred<List<SuggestedFriends>, Exception>()
        api?.searchUsers(name)
                ?.enqueue({ promise.resolve(it.users) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * Uses the userId argument instead of the stored account id and has no session guard. Contacts
     * may be null and are passed as given.
     */
    override fun inviteUsers(userId: String, channel: InvitationChannel, contacts: List<ContactRecord>?)
            : Promise<List<String>, Exception> {

        val promise = deferred<List<String>, Exception>()
        // The success value is resolved directly as the List<String> result.
        api?.inviteUsers(userId, RelationshipManagementService.InviteUserBody(channel, contacts))
                ?.enqueue({ link -> promise.resolve(link) }, { it ->
                    when (it) {
                        is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                        else -> promise.reject(it)
                    }
                })

        return promise.promise
    }

    /**
     * The filter string goes to the service unchanged, so callers must supply the exact text the
     * server expects.
     */
    override fun loadSuggestedFriends(newUserFilter: String): Promise<RelationshipManagementService.SuggestedRelationshipsResponse, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val promise = deferred<RelationshipManagementService.SuggestedRelationshipsResponse, Exception>()
        // Resolves with the full SuggestedRelationshipsResponse; the other load and get methods
        // below do the same with their own response types.
        api?.getSuggestedFriends(accountId, newUserFilter)?.enqueue({
            link -> promise.resolve(link)
        }, {
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })
        return promise.promise
    }

    /**
     * Returns the whole PendingRelationshipsResponse, whereas viewPendingRelationships extracts
     * only the list.
     */
    override fun loadPendingFriends(): Promise<RelationshipManagementService.PendingRelationshipsResponse, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val promise = deferred<RelationshipManagementService.PendingRelationshipsResponse, Exception>()
        api?.getPendingFriends(accountId)?.enqueue({
            link -> promise.resolve(link)
        }, {
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })
        return promise.promise
    }

    /**
     * Sends the same RequestRelationshipBody as requestRelationship but through addFriend, and
     * resolves with the full identifier response.
     */
    override fun addFriend(newFriendId: String): Promise<RelationshipManagementService.RelationshipIdentifierResponse, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val promise = deferred<RelationshipManagementService.RelationshipIdentifierResponse, Exception>()
        api?.addFriend(accountId, RelationshipManagementService.RequestRelationshipBody(newFriendId))?.enqueue({
            link -> promise.resolve(link)
        }, {
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })
        return promise.promise
    }

    /**
     * Full-response counterpart of viewRelationships.
     */
    override fun getExistingFriends(): Promise<RelationshipManagementService.RelationshipsResponse, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(SessionErrors.unauthorized)
        val promise = deferred<RelationshipManagementService.RelationshipsResponse, Exception>()
        api?.getExistingFriends(accountId)?.enqueue({
            link -> promise.resolve(link)
        }, {
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })
        return promise.promise
    }

    /**
     * Fire-and-forget: with no account id it returns silently, and callers get no result or error.
     */
    override fun removeFriend(friendId: String) {
        val accountId = userPreferences.accountId ?: return
        // Both callbacks are empty, so success and failure are discarded.
        api?.removeFriend(accountId, friendId)?.enqueueForEmptyResponse({}, {})
    }

    /**
     * Calls the same searchUsers endpoint as searchUsers but resolves with the whole
     * SearchUsersResponse instead of its users list.
     */
    override  fun searchFriend(query: String): Promise<RelationshipManagementService.SearchUsersResponse, Exception> {
        val promise = deferred<RelationshipManagementService.SearchUsersResponse, Exception>()
        api?.searchUsers(query)?.enqueue({
            link -> promise.resolve(link)
        }, {
            when (it) {
                is SocialMomApiError -> promise.reject(RelationshipManagementErrors.createFromErrorId(it.apiErrorCode))
                else -> promise.reject(it)
            }
        })
        return promise.promise
    }
}

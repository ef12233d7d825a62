/*
 * Retrofit interface for one account's social graph: friends, suggestions, pending requests, the
 * blocklist, user search and invitations. Every per-account path takes the account id as its first
 * segment after "users". Several pairs of methods share a path and types, so either name of a pair
 * produces the same request: viewRelationships and getExistingFriends, the two suggestion calls,
 * the two pending calls, and requestRelationship with addFriend. A request is sent as a POST, then
 * accepted with a PUT or rejected with a DELETE on its relationship id. Endpoints that return
 * nothing useful are typed Call<Void>.
 */
package mom.social.socialmom.core.Networking.Services

import mom.social.socialmom.Model.Friends.BlockedUser
import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Friends.SuggestedFriends
import mom.social.socialmom.Model.Relationships.ContactRecord
import mom.social.socialmom.Model.Relationships.InvitationChannel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RelationshipManagementService {

    @GET("v2/users/{accountId}/relationships")
    fun viewRelationships(
        @Path("accountId") accountId: String
    ): Call<RelationshipsResponse>

    @GET("v2/users/{accountId}/relationships")
    fun getExistingFriends(
        @Path("accountId") accountId: String
    ): Call<RelationshipsResponse>

    class RelationshipsResponse(val relationships: List<Friends>)

    /**
     * The isNew flag is typed as a String, so the caller picks its exact text, for example "true",
     * and Retrofit appends it as ?isNew=true.
     */
    @GET("v2/users/{accountId}/relationships/suggestions")
    fun viewSuggestedRelationships(
        @Path("accountId") accountId: String, @Query("isNew") isNew: String
    ): Call<SuggestedRelationshipsResponse>

    @GET("v2/users/{accountId}/relationships/suggestions")
    fun getSuggestedFriends(
        @Path("accountId") accountId: String, @Query("isNew") isNew: String
    ): Call<SuggestedRelationshipsResponse>

    class SuggestedRelationshipsResponse(val relationships: List<SuggestedFriends>)

    @GET("v2/users/{accountId}/relationships/pending")
    fun viewPendingRelationships(
        @Path("accountId") accountId: String
    ): Call<PendingRelationshipsResponse>

    @GET("v2/users/{accountId}/relationships/pending")
    fun getPendingFriends(
        @Path("accountId") accountId: String
    ): Call<PendingRelationshipsResponse>

    class PendingRelationshipsResponse(val relationships: List<PendingFriends>)

    /**
     * JSON body for a new request: the invitee's id, while the requester comes from the path.
     */
    class RequestRelationshipBody(val inviteeId: String)

    /**
     * Id returned for a created request, which is the relationshipId later passed to accept or
     * reject.
     */
    class RelationshipIdentifierResponse(val relationshipId: String)

    @POST("v2/users/{accountId}/relationships")
    fun requestRelationship(
        @Path("accountId") accountId: String, @Body createRelationshipBody: RequestRelationshipBody
    ): Call<RelationshipIdentifierResponse>

    @POST("v2/users/{accountId}/relationships")
    fun addFriend(
        @Path("accountId") accountId: String, @Body createRelationshipBody: RequestRelationshipBody
    ): Call<RelationshipIdentifierResponse>

    /**
     * Both ids are nullable. Whether a null field is sent as JSON null or left out depends on the
     * converter's settings.
     */
    class RelationshipInvitationBody(val invitedId: String?, val inviterId: String?)

    @PUT("v2/users/{accountId}/relationships/pending/{relationshipId}")
    fun acceptRelationship(
        @Path("accountId") accountId: String, @Path("relationshipId") relationshipId: String, @Body relationshipInvitation: RelationshipInvitationBody
    ): Call<Void>

    @HTTP(method = "DELETE", path = "v2/users/{accountId}/relationships/pending/{relationshipId}", hasBody = true)
    fun rejectRelationship(
        @Path("accountId") accountId: String, @Path("relationshipId") relationshipId: String, @Body relationshipInvitation: RelationshipInvitationBody
    ): Call<Void>

    /**
     * Unlike accept and reject, which use a relationship id, this path ends in the other user's
     * id.
     */
    @DELETE("v2/users/{accountId}/relationships/{userId}")
    fun removeFriend(
        @Path("accountId") accountId: String, @Path("userId") userId: String
    ): Call<Void>

    @GET("v2/users/{accountId}/blocklist/")
    fun viewBlockedUsers(
        @Path("accountId") accountId: String
    ): Call<BlockedUsersResponse>

    class BlockedUsersResponse(val blocklist: List<BlockedUser>)

    /**
     * JSON body naming an account in its own accountId field, separate from the accountId in the
     * path.
     */
    class BlockUserBody(val accountId: String)

    @POST("v2/users/{accountId}/blocklist")
    fun blockUser(
        @Path("accountId") accountId: String, @Body blockUserBody: BlockUserBody
    ): Call<Void>

    @DELETE("v1/users/{accountId}/blocklist/{userId}")
    fun unblockUser(
        @Path("accountId") accountId: String, @Path("userId") userId: String
    ): Call<Void>

    class SearchUsersResponse(val users: List<SuggestedFriends>)

    /**
     * The name is URL-encoded as the query ?name=…, and the results reuse the SuggestedFriends
     * model.
     */
    @GET("v2/users/")
    fun searchUsers(
        @Query("name") name: String
    ): Call<SearchUsersResponse>

    /**
     * Pairs one invitation channel with the contacts to reach through it. A null list is allowed
     * by the type.
     */
    class InviteUserBody(val channel: InvitationChannel, val contacts: List<ContactRecord>?)

    /**
     * The response is decoded as a plain JSON array of strings rather than a wrapper object.
     */
    @POST("v2/users/{accountId}/invitations")
    fun inviteUsers(
        @Path("accountId") accountId: String, @Body inviteUserBody: InviteUserBody
    ): Call<List<String>>
}

/*
 * Declares friend and relationship operations: loading pending and suggested friends, requesting,
 * accepting, rejecting and removing relationships, blocking and unblocking, searching users and
 * inviting contacts. Most methods return a Kovenant Promise; the load, add and search calls
 * resolve with RelationshipManagementService response types, while the view calls resolve with
 * model lists such as PendingFriends, Friends and SuggestedFriends. removeFriend is the only call
 * that returns nothing to wait on.
 */
package mom.social.socialmom.core.Networking.Managers

import mom.social.socialmom.Model.Friends.Friends
import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Friends.SuggestedFriends
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.ContactRecord
import mom.social.socialmom.Model.Relationships.InvitationChannel
import mom.social.socialmom.core.Networking.Services.RelationshipManagementService

import nl.komponents.kovenant.Promise

interface RelationshipRepository {
	fun loadPendingFriends(): Promise<RelationshipManagementService.PendingRelationshipsResponse, Exception>
	fun loadSuggestedFriends(newUserFilter: String): Promise<RelationshipManagementService.SuggestedRelationshipsResponse, Exception>
	/**
	 * Resolves with a String, whereas accept and reject resolve with Unit.
	 */
	fun requestRelationship(inviteeId: String): Promise<String, Exception>
	/**
	 * Accepting and rejecting both need the relationship id and the inviter's id together.
	 */
	fun acceptRelationship(relationshipId: String, inviterId: String): Promise<Unit, Exception>
	fun rejectRelationship(relationshipId: String, inviterId: String): Promise<Unit, Exception>
	fun removeRelationship(userId: String): Promise<Unit, Exception>
	fun blockUser(userIdToBlock: String): Promise<Unit, Exception>
	fun unblockUser(userIdToBlock: String): Promise<Unit, Exception>
	fun viewPendingRelationships(): Promise<List<PendingFriends>, Exception>
	fun viewRelationships(): Promise<List<Friends>, Exception>
	/**
	 * The filter is a Boolean defaulting to false here, while loadSuggestedFriends takes its
	 * filter as a String.
	 */
	fun viewSuggestedRelationships(newUsersFilter: Boolean = false): Promise<List<SuggestedFriends>, Exception>
	fun viewBlockedUsers(): Promise<List<UserProfile>, Exception>
	fun searchUsers(name: String): Promise<List<SuggestedFriends>, Exception>
	fun getExistingFriends(): Promise<RelationshipManagementService.RelationshipsResponse, Exception>
	fun addFriend(newFriendId: String): Promise<RelationshipManagementService.RelationshipIdentifierResponse, Exception>
	fun searchFriend(query: String): Promise<RelationshipManagementService.SearchUsersResponse, Exception>
	/**
	 * contacts is nullable, and the call resolves with a list of strings.
	 */
	fun inviteUsers(userId: String, channel: InvitationChannel, contacts: List<ContactRecord>?): Promise<List<String>, Exception>
	fun removeFriend(friendId: String)
}

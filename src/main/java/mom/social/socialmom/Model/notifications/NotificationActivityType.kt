/*
 * Lists the kinds of activity that can trigger a notification, such as content, comment, event,
 * relationship and profile events. The last constant is unknown, and declaration order sets each
 * constant's ordinal.
 */
package mom.social.socialmom.Model.notifications

enum class NotificationActivityType {
    contentMention,
    commentMention,
    newNeighbour,
    newRelationship,
    relationshipAccepted,
    pendingRelationships,
    contentCreated,
    newPost,
    newEvent,
    newOffer,
    contentLiked,
    commentCreated,
    commentLiked,
    contentActivity,
    eventEdited,
    eventCancelled,
    eventParticipantsChanged,
    eventFriendAttending,
    eventFriendNotAttending,
    eventOrganizerNotAttending,
    eventReminder,
    newChatMessage,
    replyToComment,
    noFriends,
    meetupReminder,
    childBirthday,
    incompleteProfile,
    accountInactive,
    noInteractions,
    noPosts,
    newFeaturedPost,
    profileVerified,
    unknown
}

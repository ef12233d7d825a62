/*
 * Names the individual notification templates, which are finer-grained than
 * NotificationActivityType: one kind of activity may split into text, image or video variants,
 * singular or plural like counts, or numbered variants. Each constant's name() is its exact
 * spelling, so renaming one changes any string produced from it, and its ordinal follows
 * declaration order.
 */
package mom.social.socialmom.Model.notifications

enum class NotificationKey {
    newPostVideoNotification,
    newOfferVideoNotification,
    commentOnVideoNotification,
    singularVideoPostLikedNotification,
    contentMentionNotification,
    commentMentionNotification,
    singularTextPostLikedNotification,
    singularImagePostLikedNotification,
    pluralTextPostLikedNotification,
    pluralImagePostLikedNotification,
    newFriendFeaturedPostNotification,
    newFeaturedPostNotification,
    singularNewNeighbourNotification,
    newNeighbourNotification,
    newRelationshipNotification,
    newRelationshipReminderNotification,
    pendingRelationshipsNotification,
    relationshipAcceptedNotification,
    newChatMessageNotification,
    meetupStartingNotification,
    meetupReminderNotification,
    newPostTextNotification,
    newPostImageNotification,
    newFriendPostNotification,
    newInterestingPostNotification,
    newOfferTextNotification,
    newOfferImageNotification,
    newEventNotification,
    eventEditedNotification,
    eventCancelledNotification,
    eventParticipantsChangedNotification,
    eventFriendAttendingNotification,
    eventOrganizerNotAttendingNotification,
    eventReminderNotification,
    commentOnTextNotification,
    commentOnImageNotification,
    singularTextCommentLikedNotification,
    singularImageCommentLikedNotification,
    pluralTextCommentLikedNotification,
    pluralImageCommentLikedNotification,
    textContentActivityNotification,
    imageContentActivityNotification,
    replyToTextCommentNotification,
    replyToImageCommentNotification,
    childBirthdayNotification,
    profileChildrenMissingNotification,
    profilePictureMissingNotification,
    profileDescriptionMissingNotification,
    accountInactive7DaysNotification1,
    accountInactive7DaysNotification2,
    accountInactive14DaysNotification,
    noInteractions1Notification,
    noInteractions2Notification,
    noInteractions3Notification,
    noPosts1Notification,
    noPosts2Notification,
    noFriendsNotification,
    relationshipAcceptedReminderNotification,
    newPostNotification,
    profileValidNotification,
    profileInvalidNotification,
    /**
     * The last constant, so adding a key above it shifts its ordinal.
     */
    unknown
}

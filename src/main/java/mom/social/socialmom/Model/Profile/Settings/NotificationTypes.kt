/*
 * Holds one read-only on/off flag per kind of notification event; NotificationSettings pairs it
 * with the email and push switches.
 */
package mom.social.socialmom.Model.Profile.Settings

class NotificationTypes (
    val chatMessageReceived: Boolean,
    val newNeighbour: Boolean,
    val newRelationship: Boolean,
    val contentCreated: Boolean,
    val eventCreated: Boolean,
    val contentLiked: Boolean,
    val commentCreated: Boolean,
    val eventEdited: Boolean,
    val eventParticipantsChanged: Boolean,
    val reminders: Boolean,
    val nurturing: Boolean
)

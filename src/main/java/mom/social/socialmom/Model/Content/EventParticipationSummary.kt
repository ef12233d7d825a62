/*
 * Holds an event's changeable participation figures: participant count, attendance status and
 * featured flag.
 */
package mom.social.socialmom.Model.Content

class EventParticipationSummary(var participantCount : Int,
                                      var attendingStatus: AttendingStatus,
                                      var isFeatured : Boolean) {
}

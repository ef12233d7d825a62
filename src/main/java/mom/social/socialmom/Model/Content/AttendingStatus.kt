/*
 * The three possible answers to an event: attending, tentative or not attending.
 */
package mom.social.socialmom.Model.Content

enum class AttendingStatus {
    attending,
    tentative,
    notAttending
}

/*
 * Marks whether an event is still scheduled or has been cancelled.
 */
package mom.social.socialmom.Model.Content

enum class EventStatus {
    scheduled,cancelled
}

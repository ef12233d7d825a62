/*
 * Enumerates three user event names, two of which mark a session's start and end.
 */
package mom.social.socialmom.Model.Profile

enum class UserEvents{
    newSession,
    endSession,
    ackContent,
}

/*
 * Lists the two feed modes a user's settings can choose as default.
 */
package mom.social.socialmom.Model.Profile.Settings

enum class FeedModes {
    global,
    local
}

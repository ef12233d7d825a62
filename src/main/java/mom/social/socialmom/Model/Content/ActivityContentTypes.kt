/*
 * Lists the five kinds of activity content, from posts to comments.
 */
package mom.social.socialmom.Model.Content

enum class ActivityContentTypes {
    post,
    event,
    offer,
    publication,
    comment
}

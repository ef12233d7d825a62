/*
 * Lists the two ways content can be made: created new or shared.
 */
package mom.social.socialmom.Model.Content

enum class ContentCreationModes {
    create,share
}

/*
 * Enumerates the two content creation modes, making new or sharing.
 */
package mom.social.socialmom.Model.Content

enum class CreationMode {
    create,share
}

/*
 * Enumerates four badge kinds, one of them an unknown value.
 */
package mom.social.socialmom.Model.Profile

enum class Badge {
    newUser,
    supermom,
    unknown,
    verified
}

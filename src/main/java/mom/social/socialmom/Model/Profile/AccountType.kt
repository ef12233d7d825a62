/*
 * Enumerates six account kinds, two of them supermom levels.
 */
package mom.social.socialmom.Model.Profile

enum class AccountType {
    administrator,
    regular,
    supermom,
    supermomLevel2,
    publisher,
    business
}

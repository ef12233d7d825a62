/*
 * Enumerates the reasons a submitted profile verification may be refused.
 */
package mom.social.socialmom.core.data.account

enum class ProfileVerificationRefusalReason {
    male, fake, invalidGesture, other
}

/*
 * Enumerates the states a profile verification, including its appeal, can be in.
 */
package mom.social.socialmom.core.data.account

enum class ProfileVerificationStatus {
    pending, valid, invalid, notSubmitted, appealSubmitted, appealDenied, pendingGrandfathered
}

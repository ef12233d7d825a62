/*
 * Open exception for validation failures; its message goes unchanged to Exception.
 */
package mom.social.socialmom.Model

open class SocialMomValidationError(errorMessage: String) : Exception(errorMessage) {}

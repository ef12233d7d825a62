/*
 * Reports whether an email's syntax is valid; the taken flag and the suggested email may be
 * absent.
 */
package mom.social.socialmom.core.data.account

class ValidateEmailResponse(
    val email: String,
    val hasValidSyntax: Boolean,
    val isTaken: Boolean?,
    val suggestedEmail: String?
)

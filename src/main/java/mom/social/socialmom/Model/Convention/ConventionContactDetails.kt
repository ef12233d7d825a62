package mom.social.socialmom.Model.Convention

/**
 * Every field is nullable, so callers must handle missing text.
 */
class ConventionContactDetails(
    val title: String?,
    val description: String?,
    val linkText: String?
)

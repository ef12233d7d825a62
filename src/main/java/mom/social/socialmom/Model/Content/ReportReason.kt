/*
 * Reasons a report can carry, with other covering anything else.
 */
package mom.social.socialmom.Model.Content

enum class ReportReason {
    disrespectfulContent,
    inappropriateContent,
    other
}

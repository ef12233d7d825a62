/*
 * The two actions available on reported content: validate or invalidate.
 */
package mom.social.socialmom.Model.Content

enum class ReportedContentActions {
    validate,
    invalidate
}

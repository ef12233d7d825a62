/*
 * Classifies a diagnostics event as either info or error.
 */
package mom.social.socialmom.Model.Session

enum class DiagnosticsEventType {
    info,
    error
}

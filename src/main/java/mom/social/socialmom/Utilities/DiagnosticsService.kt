/*
 * Logging contract: messages or objects, at default or explicit level and scope.
 */
package mom.social.socialmom.Utilities

interface DiagnosticsService {
    fun logMessage(message: String)
    fun logMessage(message: String, level: DiagnosticLevel, scope: DiagnosticScope)
    fun logObject(obj: Any)
    fun logObject(obj: Any, level: DiagnosticLevel, scope: DiagnosticScope)
}

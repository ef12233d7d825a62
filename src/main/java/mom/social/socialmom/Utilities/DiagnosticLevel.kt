package mom.social.socialmom.Utilities

/**
 * Declared from least to most verbose, so the ordinal rises with detail.
 */
enum class DiagnosticLevel
{
    none,       // Don't show it. Can be used to disable a scope.
    error,
    warning,
    info,       // General non-verbose information. Good for permanently placed logging messages.
    debug,      // Useful logging infromation during development
    verbose,    // Full verbose information. Add anywhere you want to see an information trail.
}

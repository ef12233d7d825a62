package mom.social.socialmom.Utilities

/**
 * Logging areas. The DiagnosticLevel comment says pairing one with none disables it.
 */
enum class DiagnosticScope()
{
    general,            // This is just a catch-all for general logging.
    chatSystem,         // Place log messages throughout the chaat system.
    networkRequests,    // When network requests go out.
    networkResponses,   // When network responses come back.
    apiBoundaries,      // For entry/exit from api calls.
    stateManagement,    // Place log messages where state is changed.
    ui,                 // Debug log messages involving the UI flow
}

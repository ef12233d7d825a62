package mom.social.socialmom.core.extension

/**
 * Thrown when the API answers with an error; the message is the one read from the error body.
 */
class ApiException(message: String) : Exception(message)

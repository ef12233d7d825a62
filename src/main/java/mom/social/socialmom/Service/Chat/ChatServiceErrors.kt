/*
 * Supplies the error for an invocation response without data; each read creates a new Exception.
 */
package mom.social.socialmom.Service.Chat

object ChatServiceErrors {
    val missingResponseData: Exception
        get() = Exception("Missing invocation response data.")
}

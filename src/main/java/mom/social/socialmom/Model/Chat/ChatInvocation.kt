/*
 * Wraps a remote call as a version number, a method name and typed parameters.
 */
package mom.social.socialmom.Model.Chat

class ChatInvocation<P, Result>(val version: Int, val method: String, val parameters: P) {
}

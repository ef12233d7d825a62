/*
 * Values of a frame's "class" key; ChatSocketClient consumes management frames itself.
 */
package mom.social.socialmom.Service.Chat

enum class MessageClass {
    management,
    invocation,
    response,
    notification
}

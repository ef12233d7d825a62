/*
 * Names the three kinds of content a ChatMessage can carry.
 */
package mom.social.socialmom.Model.Chat

enum class ChatMessageType {
    system, text, image
}

/*
 * The two typing states, began and ended, that TypingNotification carries.
 */
package mom.social.socialmom.Model.Chat

internal enum class TypingEvent {
    typingBegan,
    typingEnded;
}

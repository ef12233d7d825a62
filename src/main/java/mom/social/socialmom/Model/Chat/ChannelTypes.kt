/*
 * Enumerates the four channel kinds sent with leave-channel requests.
 */
package mom.social.socialmom.Model.Chat

enum class ChannelTypes { group, open, meetup, event }

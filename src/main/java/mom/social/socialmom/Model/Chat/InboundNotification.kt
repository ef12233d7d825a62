/*
 * Marker interface that declares no members for its implementers to supply.
 */
package mom.social.socialmom.Model.Chat

interface InboundNotification

/*
 * Relationship states: none, self, friend, pending either way, or blocked.
 */
package mom.social.socialmom.Model.Relationships

enum class RelationshipStatus {
    none,
    self,
    friend,
    pendingInbound,
    pendingOutbound,
    blocked
}

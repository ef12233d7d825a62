/*
 * Predicate that passes only the connected chat connection state and rejects every other state.
 */
package mom.social.socialmom.feature

import mom.social.socialmom.Service.Chat.ChatConnectionState

internal object ConnectedStateFilter : (ChatConnectionState) -> Boolean {
    override fun invoke(state: ChatConnectionState): Boolean {
        return (state == ChatConnectionState.connected)
    }
}

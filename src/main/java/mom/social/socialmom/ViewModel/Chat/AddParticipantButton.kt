/*
 * Marker row model whose view type ties it to its own recycler cell.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

class AddParticipantButton() : ViewType {
    override val viewType: Int
        get() = viewTypeInt

    companion object {
        val viewTypeInt: Int = -119946812
    }
}

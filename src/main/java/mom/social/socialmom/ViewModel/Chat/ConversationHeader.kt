/*
 * List row that holds a conversation name and reports a fixed view type constant.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

class ConversationHeader(val name: String) : ViewType {
    companion object {
        val viewTypeInt = -1116292848
    }

    override val viewType: Int
        get() = viewTypeInt
}

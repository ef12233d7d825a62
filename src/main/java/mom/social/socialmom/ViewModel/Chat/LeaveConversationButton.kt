/*
 * List row with no data, known to the list only by its fixed view type constant.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

class LeaveConversationButton() : ViewType {
    companion object {
        val viewTypeInt = 2087093388
   }

    override val viewType: Int
        get() = viewTypeInt
}

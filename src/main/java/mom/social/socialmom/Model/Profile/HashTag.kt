/*
 * Wraps a hashtag's text and optional frequency as a recycler-view item with its own fixed
 * viewType.
 */
package mom.social.socialmom.Model.Profile

import mom.social.socialmom.View.RecyclerView.ViewType

class HashTag(var text: String?, var freq: Int?): ViewType {
    companion object {
        val viewTypeInt = 697516972
    }

    override val viewType: Int get() {
        return viewTypeInt
    }
}

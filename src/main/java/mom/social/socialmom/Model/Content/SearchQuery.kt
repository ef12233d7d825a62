/*
 * Holds mutable feed filters, and defaultQuery builds a new instance on every read, so changes to
 * one never carry over to the next.
 */
package mom.social.socialmom.Model.Content

class SearchQuery(var showFavorites: Boolean?, var feedRadius: Int?, var userId: String?) {

    companion object {
        val defaultQuery: SearchQuery get() {
            return SearchQuery(false, 0, null)
        }
    }
}

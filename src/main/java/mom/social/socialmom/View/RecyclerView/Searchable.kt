package mom.social.socialmom.View.RecyclerView

/**
 * Implemented by items that report whether a query string matches them.
 */
interface Searchable {
    fun matchQuery(query: String): Boolean
}

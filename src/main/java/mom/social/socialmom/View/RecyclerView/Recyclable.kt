package mom.social.socialmom.View.RecyclerView

/**
 * Holders that bind themselves and release content when AdapterMultiBase recycles them.
 */
interface Recyclable {
    fun bindContent(content: ViewType)
    fun recycle()
}

package mom.social.socialmom.View.RecyclerView

/**
 * Integer key that AdapterMultiBase uses to pick each item's delegate adapter.
 */
interface ViewType{
     val viewType: Int
}

/*
 * Callback that reports an item click by its position.
 */
package mom.social.socialmom.View

interface OnItemClickListener {
    fun onItemClick(position: Int)
}

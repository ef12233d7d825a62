package mom.social.socialmom.View.RecyclerView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls func when a downward scroll nears the end. While layoutManager is null the item count
 * reads 0, so it never fires.
 */
open class OnRecyclerViewAtBottomListener ( var layoutManager: LinearLayoutManager? = null, val func: ()->Unit): RecyclerView.OnScrollListener() {

    private var previousTotal = 0 // The total number of items in the dataset after the last load
    var loading = true // True if we are still waiting for the last set of data to load.
    private var visibleThreshold = 2 // The minimum amount of items to have below your current scroll position before loading more.
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    /**
     * Call after the list shrinks; otherwise previousTotal stays high and loading never clears.
     */
    fun reset () {
        previousTotal = 0 // The total number of items in the dataset after the last load
        loading = true // True if we are still waiting for the last set of data to load.
        visibleThreshold = 2 // The minimum amount of items to have below your current scroll position before loading more.
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0) { //check for scroll down
            visibleItemCount = recyclerView.childCount
            this.totalItemCount = layoutManager?.itemCount ?: 0
            firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0

            // loading clears only after itemCount grows past previousTotal, so func waits until
            // the last load added items.
            if (loading) {
                if (this.totalItemCount > previousTotal) {
                    loading = false
                    previousTotal = this.totalItemCount
                }
            }
            // Example: 50 items, 8 visible, first visible 40: 50 - 8 = 42 and 40 + 2 = 42, so 42
            // <= 42 triggers a load.
            if (!loading && (this.totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)
            ) {
                func()
                loading = true
            }
        }
    }
}

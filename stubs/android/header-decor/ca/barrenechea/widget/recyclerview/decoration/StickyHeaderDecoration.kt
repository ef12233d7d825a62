// Stand-in for header-decor (not served by the registry): only the members this app calls.
package ca.barrenechea.widget.recyclerview.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the adapter's headers above the first row of each group of rows with the same header id
 * (making room for them with item offsets); the header of the topmost group sticks to the top of
 * the list until the next group's header pushes it away.
 */
class StickyHeaderDecoration(adapter: StickyHeaderAdapter<*>?) : RecyclerView.ItemDecoration() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StickyHeaderAdapter<RecyclerView.ViewHolder>?
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (startsGroup(position)) headerView(parent, position).height else 0, 0, 0)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = adapter ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue
            if (i != 0 && !startsGroup(position)) continue
            val header = headerView(parent, position)
            var top = child.y.toInt() - header.height
            if (i == 0) top = stickyTop(parent, adapter.getHeaderId(position), header.height, top)
            canvas.save()
            canvas.translate(child.left.toFloat(), top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }

    private fun startsGroup(position: Int): Boolean {
        val adapter = adapter ?: return false
        if (position == RecyclerView.NO_POSITION) return false
        val id = adapter.getHeaderId(position)
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id)
    }

    /** The top of the first group's header: pinned at 0, or pushed up by the next group's header. */
    private fun stickyTop(parent: RecyclerView, id: Long, height: Int, top: Int): Int {
        for (i in 1 until parent.childCount) {
            val next = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(next)
            if (position == RecyclerView.NO_POSITION || !startsGroup(position) || adapter!!.getHeaderId(position) == id) continue
            val nextHeaderTop = next.y.toInt() - headerView(parent, position).height
            return minOf(maxOf(top, 0), nextHeaderTop - height)
        }
        return maxOf(top, 0)
    }

    private fun headerView(parent: RecyclerView, position: Int): View {
        val adapter = adapter!!
        val id = adapter.getHeaderId(position)
        val holder = headers[id] ?: adapter.onCreateHeaderViewHolder(parent).also {
            adapter.onBindHeaderViewHolder(it, position)
            val view = it.itemView
            val params = view.layoutParams
            val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            view.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, 0, params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT),
                ViewGroup.getChildMeasureSpec(heightSpec, 0, params?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            if (parent.width > 0) headers[id] = it
        }
        return holder.itemView
    }
}

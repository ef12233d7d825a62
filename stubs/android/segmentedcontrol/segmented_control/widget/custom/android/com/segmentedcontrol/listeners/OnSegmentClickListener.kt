// Stand-in for SegmentedControl (not served by the registry): only the members this app calls.
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder

interface OnSegmentClickListener<D> {
    fun onSegmentClick(segmentViewHolder: SegmentViewHolder<D>?)
}

// Stand-in for SegmentedControl (not served by the registry): only the members this app calls.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column

import android.view.View

class SegmentViewHolder<D>(val itemView: View, val segmentData: D, val absolutePosition: Int)

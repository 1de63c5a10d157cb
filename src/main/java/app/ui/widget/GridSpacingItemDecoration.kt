/*
 * Sets per-item insets for a grid so that cells in a row end up equal width, with spacing between
 * columns and rows. The alternate field carries state from one call to the next, so middle-column
 * insets depend on the order in which items are measured.
 */
package app.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val spacing: Int, val spanCount: Int
) : RecyclerView.ItemDecoration() {
    var alternate = false
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition

        // Example: width 1000, spacing 30 and three spans give itemWidth 313 and a per-cell share
        // of 333, so edge columns take a 20px inner inset and the middle column 10 on each side.
        val itemWidth = ((parent.width - spacing * (spanCount - 1).toFloat()) / spanCount).toInt()

        outRect.top = if (position < spanCount) 0 else spacing

        if (position % spanCount == 0) {
            outRect.left = 0
            outRect.right = (parent.width / spanCount) - itemWidth
            alternate = true
        } else if ((position + 1) % spanCount  == 0) {
            alternate = false
            outRect.right = 0
            outRect.left = (parent.width / spanCount) - itemWidth

        } else if (alternate) {
            alternate = false
            outRect.left = spacing - ((parent.width / spanCount) - itemWidth)
            outRect.right = spacing - if ((position + 2) % spanCount == 0) (parent.width / spanCount) - itemWidth else spacing / 2
        } else {
            outRect.left = spacing / 2

            if ((position + 2) % spanCount == 0) {
                alternate = false
                outRect.right = spacing - ((parent.width / spanCount) - itemWidth)
            } else {
                alternate = false
                outRect.right = outRect.left
            }
        }

        outRect.bottom = 0
    }
}

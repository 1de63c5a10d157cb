/*
 * Draws the divider drawable below each visible child but the last, spanning the width inside the
 * list's horizontal padding, over the items.
 */
package app.ui.widget

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val lastDividedIndex = parent.childCount - 2 // the last child gets no divider
        for (i in 0..lastDividedIndex) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts under the child's bottom margin; with three children, indices 0 and 1 get
            // one, and fewer than two children draw none.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}

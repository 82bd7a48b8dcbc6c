// Stand-in for BRV's DefaultDecoration (com.drake.brv, not served): a divider of a drawable or a
// given width between rows (or around grid cells).
package com.drake.brv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

enum class DividerOrientation { HORIZONTAL, VERTICAL, GRID }

open class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private var resolved = DividerOrientation.HORIZONTAL

    /** A DividerOrientation, or the enum's R8 form: 1 HORIZONTAL, 2 VERTICAL, 3 GRID. */
    var orientation: Any
        get() = resolved
        set(value) {
            resolved = if (value is Int) DividerOrientation.values()[value - 1] else value as DividerOrientation
        }

    /** Also put the divider before the first and after the last row. */
    var includeVisible = false

    /** The divider before the first row, and after the last. */
    var startVisible = false
    var endVisible = false

    /** The app's names of [orientation] in its R8 form (the first commit sets 1 and 2 in pairs on one list). */
    var spanCount: Int
        get() = resolved.ordinal + 1
        set(value) { orientation = value }
    var columns by ::spanCount

    // R8's short names and the app's names of these members
    var b by ::startVisible
    var c by ::endVisible
    var d by ::orientation
    var edgeVisible by ::includeVisible
    var includeEdge by ::includeVisible
    fun j(width: Int) = setDivider(width, true)
    fun k(@DrawableRes drawable: Int) = setDrawable(drawable)
    fun setDividerSize(width: Int) = setDivider(width, true)
    fun setDividerHeight(width: Int) = setDivider(width, true)
    fun height(width: Int) = setDivider(width, true)
    fun setGridDivider(width: Int) = setDivider(width, true)
    fun setSpace(width: Int) = setDivider(width, true)
    fun setSpacing(width: Int) = setDivider(width, true)
    fun setMargin(width: Int) = setDivider(width, true)

    private var size = 1
    private var divider: Drawable? = null

    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) (width * context.resources.displayMetrics.density).toInt() else width
    }

    fun setDrawable(@DrawableRes drawable: Int) {
        divider = ContextCompat.getDrawable(context, drawable)
        divider?.intrinsicHeight?.takeIf { it > 0 }?.let { size = it }
    }

    fun setColor(@ColorInt color: Int) {
        divider = ColorDrawable(color)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val last = position == count - 1
        val start = includeVisible || startVisible
        val end = includeVisible || endVisible
        when (orientationIn(parent)) {
            DividerOrientation.HORIZONTAL -> {
                // Rows of a grid (one item each in a list): the first row gets the top, the last row no bottom unless end.
                val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
                if (start && position < span) outRect.top = size
                outRect.bottom = if (position >= (count - 1) / span * span && !end) 0 else size
            }
            DividerOrientation.VERTICAL -> {
                val grid = parent.layoutManager as? GridLayoutManager
                if (grid == null) {
                    if (start && position == 0) outRect.left = size
                    outRect.right = if (last && !end) 0 else size
                } else {
                    // Between the columns of a grid, shared so that every cell keeps the same width.
                    val span = grid.spanCount
                    val column = grid.spanSizeLookup.getSpanIndex(position, span)
                    val next = column + grid.spanSizeLookup.getSpanSize(position)
                    outRect.left = if (includeVisible) size - column * size / span else column * size / span
                    outRect.right = if (includeVisible) next * size / span else size - next * size / span
                }
            }
            DividerOrientation.GRID -> {
                val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val column = position % span
                if (includeVisible) {
                    outRect.left = size - column * size / span
                    outRect.right = (column + 1) * size / span
                    if (position < span) outRect.top = size
                    outRect.bottom = size
                } else {
                    outRect.left = column * size / span
                    outRect.right = size - (column + 1) * size / span
                    if (position >= span) outRect.top = size
                }
            }
        }
    }

    /** In a list (no grid) the divider lies between its items, across the way the list runs. */
    private fun orientationIn(parent: RecyclerView): DividerOrientation {
        val list = parent.layoutManager as? LinearLayoutManager
        if (list == null || list is GridLayoutManager || resolved == DividerOrientation.GRID) return resolved
        return if (list.orientation == RecyclerView.VERTICAL) DividerOrientation.HORIZONTAL else DividerOrientation.VERTICAL
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        if (orientationIn(parent) != DividerOrientation.HORIZONTAL) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            drawable.setBounds(child.left, child.bottom, child.right, child.bottom + size)
            drawable.draw(canvas)
        }
    }
}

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
import androidx.recyclerview.widget.RecyclerView

enum class DividerOrientation { HORIZONTAL, VERTICAL, GRID }

open class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private var mode = DividerOrientation.HORIZONTAL

    /** A [DividerOrientation], or R8's unboxed form of it (1 vertical, 2 horizontal, 3 grid). */
    var orientation: Any
        get() = mode
        set(value) {
            mode = when (value) {
                is DividerOrientation -> value
                1 -> DividerOrientation.VERTICAL
                3 -> DividerOrientation.GRID
                else -> DividerOrientation.HORIZONTAL
            }
        }

    /** Also put the divider before the first and after the last row. */
    var includeVisible = false

    /** Put the divider before the first row / after the last row. */
    var startVisible = false
    var endVisible = false

    /** Columns of a grid whose layout manager does not say; a value above 1 makes the divider a grid's. */
    var spanCount = 1
        set(value) {
            field = value
            if (value > 1) mode = DividerOrientation.GRID
        }

    /** R8's unboxed form of [orientation]: 1 vertical, 2 horizontal, 3 grid. */
    var d: Int
        get() = when (mode) { DividerOrientation.VERTICAL -> 1; DividerOrientation.HORIZONTAL -> 2; DividerOrientation.GRID -> 3 }
        set(value) { orientation = value }

    var b: Boolean
        get() = startVisible
        set(value) { startVisible = value }
    var c: Boolean
        get() = endVisible
        set(value) { endVisible = value }

    fun setSpaceHeight(dp: Int) = setDivider(dp, true)
    fun setSpaceWidth(dp: Int) = setDivider(dp, true)

    fun j(dp: Int) = setDivider(dp, true)

    fun k(@DrawableRes drawable: Int) = setDrawable(drawable)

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
        when (mode) {
            DividerOrientation.HORIZONTAL -> {
                if ((includeVisible || startVisible) && position == 0) outRect.top = size
                outRect.bottom = if (last && !includeVisible && !endVisible) 0 else size
            }
            DividerOrientation.VERTICAL -> {
                if ((includeVisible || startVisible) && position == 0) outRect.left = size
                outRect.right = if (last && !includeVisible && !endVisible) 0 else size
            }
            DividerOrientation.GRID -> {
                val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: spanCount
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

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        if (mode != DividerOrientation.HORIZONTAL) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            drawable.setBounds(child.left, child.bottom, child.right, child.bottom + size)
            drawable.draw(canvas)
        }
    }
}

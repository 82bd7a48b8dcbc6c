/*
 * Draws a row of count indicator items from the left edge, centred vertically: the item at
 * selectedIndex is a wider white rounded pill and the rest are grey circles. onMeasure sums the
 * same widths and gaps that onDraw walks through, so the two must change together. Callers set the
 * count, which triggers a relayout, and the selection, which only redraws.
 */
package com.dalmerix.cloud.cloud_phone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.util2.dpToPx

class ScreenCopyIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val dotPaint: Paint
    private val selectedPaint: Paint
    private var selectedIndex = 0
    private var count = 0
    private val spacing = context.dpToPx(6f)
    private val dotRadius = context.dpToPx(3f)
    private val selectedWidth = context.dpToPx(12f)
    private val dotHeight = context.dpToPx(6f)
    private val selectedCornerRadius = context.dpToPx(3f)
    private val rect = RectF()

    init {
        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8C8C9C")
            style = Paint.Style.FILL
        }

        selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerY = height / 2f
        var xOffset = 0f

        // xOffset advances by each item's width plus spacing; an index outside 0 until count
        // matches no item, so every item is drawn as a dot.
        for (i in 0 until count) {
            if (i == selectedIndex) {
                val top = centerY - dotHeight / 2
                val bottom = centerY + dotHeight / 2
                rect.set(xOffset, top, xOffset + selectedWidth, bottom)
                canvas.drawRoundRect(rect, selectedCornerRadius, selectedCornerRadius, selectedPaint)
                xOffset += selectedWidth + spacing
            } else {
                canvas.drawCircle(xOffset + dotRadius, centerY, dotRadius, dotPaint)
                xOffset += dotRadius * 2 + spacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredWidth = 0f
        for (i in 0 until count) {
            desiredWidth += if (i == selectedIndex) {
                selectedWidth
            } else {
                dotRadius * 2
            }
            // Spacing goes only between items, so a count of 0 measures zero wide, and three items
            // with index 1 selected take dot, gap, pill, gap, dot.
            if (i < count - 1) {
                desiredWidth += spacing
            }
        }

        // The height fits whichever is taller, a dot's diameter or the pill height.
        val desiredHeight = maxOf(dotRadius * 2, dotHeight)

        val width = resolveSize(maxOf(desiredWidth.toInt(), suggestedMinimumWidth), widthMeasureSpec)
        val height =
            resolveSize(maxOf(desiredHeight.toInt(), suggestedMinimumHeight), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    fun setIndicatorCount(count: Int) {
        if (this.count != count) {
            this.count = count
            requestLayout()
        }
    }

    fun setSelected(index: Int) {
        this.selectedIndex = index
        // Any in-range index still draws exactly one pill, so the total width is unchanged and a
        // redraw is enough.
        invalidate()
    }
}

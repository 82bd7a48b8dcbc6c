/*
 * Fills its whole bounds with a rounded rectangle whose colour and corner radius come from the
 * colorBlock and corners attributes of the first styleable, read once at construction.
 */
package com.dalmerix.cloud.cloud_phone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalmerix.cloud.R

class ColorBlockView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val cornerRadius: Float

    init {
        // 获取自定义属性
        val colorBlockInt = ContextCompat.getColor(context, android.R.color.holo_blue_light)
        var colorBlock: Int
        var cornerRadiusFloat: Float
        // Defaults are holo_blue_light and a radius of 0, which draws square corners; the typed
        // array is recycled in finally even if a read throws.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.first,
            0, 0
        ).apply {

            try {
                colorBlock = getColor(R.styleable.first_colorBlock, colorBlockInt)
                cornerRadiusFloat = getDimension(R.styleable.first_corners, 0f)
            } finally {
                recycle()
            }
        }
        cornerRadius = cornerRadiusFloat
        paint.apply {
            color = colorBlock
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // The reused rect takes the current size on every draw, so a resize needs no extra
        // bookkeeping.
        rect.set(0f, 0f, width, height)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }
}

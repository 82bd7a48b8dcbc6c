/*
 * Draws the copy icon inside text and sizes the line so the icon fits. getDrawable builds the
 * sized drawable once and keeps it behind a weak reference. getSize and draw both read its bounds,
 * getSize to set the width and font metrics, draw to place the icon. The alignment is fixed at
 * CENTER. Margin and padding start empty, and insets stay empty unless a caller changes its
 * contents.
 */
package app.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.style.ImageSpan
import com.dalmerix.cloud.R
import java.lang.ref.WeakReference
import app.span.SpanAlignment

@Suppress("DEPRECATION")
class CopyIconSpan constructor(context: Context) : ImageSpan(context, R.drawable.ic_copy) {

    /**
     * The cache is weak, so a collected drawable is rebuilt and re-sized on the next call.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    val insets: Rect = Rect()
    /**
     * The image margin.
     */
    private val margin = Rect()
    /**
     * The image padding.
     */
    private val padding = Rect()

    /**
     * The alignment.
     */
    private val alignment = SpanAlignment.CENTER

    override fun getDrawable(): Drawable {
        val cachedDrawable: Drawable? = this.drawableRef?.get()
        if (cachedDrawable != null) {
            return cachedDrawable
        } else {
            val drawable: Drawable = super.getDrawable()
            // The aspect-ratio steps give back the intrinsic size, apart from rounding: for a
            // 48x24 icon the ratio is 2, and the height becomes 48/2 = 24.
            val ratio = drawable.intrinsicWidth.toDouble() / drawable.intrinsicHeight.toDouble()
            var width = drawable.intrinsicWidth
            var height = drawable.intrinsicHeight
            if (drawable.intrinsicWidth > drawable.intrinsicHeight) {
                height = (width.toDouble() / ratio).toInt()
            } else if (drawable.intrinsicWidth < drawable.intrinsicHeight) {
                width = (height.toDouble() * ratio).toInt()
            }

            // Any padding the drawable declares is copied into padding and added to the size
            // below; a nine-patch is also kept at least at its intrinsic size.
            drawable.getPadding(padding) // 9-patch stuff

            width += margin.left + margin.right + padding.left + padding.right
            height += margin.top + margin.bottom + padding.top + padding.bottom

            if (drawable is NinePatchDrawable) {
                width = width.coerceAtLeast(drawable.intrinsicWidth)
                height = height.coerceAtLeast(drawable.intrinsicHeight)
            }

            drawable.bounds.set(0, 0, width, height)
            this.drawableRef = WeakReference<Drawable>(drawable)
            return drawable
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        val drawable: Drawable = this.drawable
        val rect: Rect = drawable.bounds
        val transY = when (this.alignment) {
            SpanAlignment.TOP -> top - this.insets.bottom
            // The baseline plus half of ascent plus descent gives the text's centre line, and half
            // the icon height is subtracted to centre the icon on it. For example, y=100, ascent
            // -40, descent 10 and a 30 px icon give (200-30)/2 - 15 = 70.
            SpanAlignment.CENTER -> (y * 2 + paint.fontMetricsInt.ascent + paint.fontMetricsInt.descent) / 2 - rect.bottom / 2 - this.insets.height() / 2
            SpanAlignment.BOTTOM -> top - this.insets.bottom
        }

        canvas.translate(x + this.insets.left, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    /**
     * fontHeight holds the drawable's height, not the text's. In the CENTER case the font metrics
     * are moved so the line is tall enough for the icon: with ascent -40, descent 10 and a 30 px
     * icon, offsetY is -10, ascent becomes -30 and descent 0. top and bottom copy these values,
     * and the width returned is the icon's right edge plus the horizontal insets.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fmi: FontMetricsInt?
    ): Int {
        var mtr: FontMetricsInt? = paint.fontMetricsInt
        val rect: Rect = this.drawable.bounds
        val fontHeight = rect.height()

        if (fmi != null) {
            when (this.alignment) {
                SpanAlignment.TOP -> {
                    fmi.ascent = mtr!!.descent - fontHeight - mtr.descent - this.insets.top - this.insets.bottom
                    fmi.descent = 0
                }

                SpanAlignment.CENTER -> {
                    val offsetY = (fontHeight - (mtr!!.descent - mtr.ascent)) / 2 + this.insets.top
                    fmi.ascent = mtr.ascent - offsetY
                    fmi.descent = fmi.ascent + fontHeight + this.insets.bottom
                }

                SpanAlignment.BOTTOM -> {
                    fmi.ascent = mtr!!.descent - fontHeight - this.insets.top - this.insets.bottom
                    fmi.descent = 0
                }
            }

            fmi.top = fmi.ascent
            fmi.bottom = fmi.descent
        }

        return rect.right + this.insets.left + this.insets.right
    }
}

package app.span

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 类别: 自定义点击样式
 * 作用: 定义可点击文字的样式
 */
class ColoredClickableSpan(
    private val color: Int?,
    private val typeface: Typeface? = null,
    private val onClickAction: ((View) -> Any?)? = null,
) : ClickableSpan() {

    /**
     * Uses a fixed blue, no typeface, and the given click action.
     */
    constructor(onClickAction: (View) -> Unit) : this(Color.parseColor("#0066FF"), onClickAction = onClickAction)

    /** A colour and a click callback of the handler classes' form (Function1 over Any?). */
    constructor(color: Int, onClick: (Any?) -> Any?) : this(color, onClickAction = { v: View -> onClick(v); Unit })

    /** The decompiled default-arguments form (color, typeface, onClick, mask). */
    constructor(color: Int, typeface: Typeface?, onClickAction: ((View) -> Any?)?, @Suppress("UNUSED_PARAMETER") mask: Int) : this(color, typeface, onClickAction)

    override fun onClick(widget: View) {
        onClickAction?.invoke(widget)
    }

    /**
     * Without a super call, no underline or link colour is applied. A null colour or typeface
     * leaves the paint unchanged.
     */
    override fun updateDrawState(ds: TextPaint) {
        color?.also { ds.color = it }
        typeface?.also { ds.typeface = it }
    }
}

/** The name the storage span callbacks use for this span. */
typealias SpanStyle = ColoredClickableSpan

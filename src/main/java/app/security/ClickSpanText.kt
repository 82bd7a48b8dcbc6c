package app.security

import android.view.View
import app.span.ColoredClickableSpan

/** Returns this text with each occurrence of [target] made clickable, handled by [listener]. */
fun CharSequence.applyClickSpan(target: String, listener: View.OnClickListener): CharSequence =
    SpanUtils.linkSpans(this, target) { ColoredClickableSpan { v: View -> listener.onClick(v) } }

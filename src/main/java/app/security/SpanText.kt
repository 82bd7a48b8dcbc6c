package app.security

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Returns this text followed by [text], with [what] (one span, or a list of spans) set over the
 * appended part: an image span there shows an icon in place of the placeholder word.
 */
fun CharSequence.appendSpanText(text: CharSequence, what: Any?): CharSequence {
    val builder = SpannableStringBuilder(this)
    val start = builder.length
    builder.append(text)
    val spans = if (what is List<*>) what else listOf(what)
    for (span in spans) {
        if (span != null) builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/** Sets the span that [spanFactory] makes for each occurrence of [target] (SpanUtils.linkSpans). */
@Suppress("UNCHECKED_CAST")
fun CharSequence.embeddedClickAction(target: String, spanFactory: Function1<*, Any?>): CharSequence =
    SpanUtils.linkSpans(this, target, spanFactory as (Any?) -> Any?)

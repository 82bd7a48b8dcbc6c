package app.security

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Span helpers for texts with clickable parts. */
object SpanUtils {

    /**
     * Returns [text] with a span on each occurrence of [target]: [spanFactory] gets the
     * MatchResult of the occurrence and returns the span. Spans already in [text] are kept, so
     * calls can be chained to link several parts of one text.
     */
    @JvmStatic
    fun linkSpans(text: CharSequence, target: String, spanFactory: Function1<Any?, Any?>): CharSequence {
        val builder = SpannableStringBuilder(text)
        for (match in Regex(Regex.escape(target)).findAll(text)) {
            val span = spanFactory(match) ?: continue
            builder.setSpan(span, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    @JvmStatic
    fun highlight(text: CharSequence, target: String, spanFactory: Function1<Any?, Any?>) = linkSpans(text, target, spanFactory)
}

package app.security

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** Span helpers for texts with clickable parts. */
object SpanUtils {

    /** Logs a request failure when the request layer logs (AppGlobals.debugEnabled). */
    @JvmStatic
    fun report(error: Throwable) {
        if (app.global.AppGlobals.debugEnabled) android.util.Log.e(app.global.AppGlobals.tag, error.toString(), error)
    }

    /**
     * Returns [text] with a span on each occurrence of [target]: [spanFactory] gets the
     * MatchResult of the occurrence and returns the span. Spans already in [text] are kept, so
     * calls can be chained to link several parts of one text.
     */
    /** [text] followed by [appended], with [what] (one span or a list) over the appended part (appendSpanText). */
    @JvmStatic
    fun buildClickableText(text: CharSequence, appended: CharSequence, what: Any?): CharSequence = text.appendSpanText(appended, what)

    @JvmStatic
    fun linkSpans(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?): CharSequence {
        val builder = SpannableStringBuilder(text)
        for (match in Regex(Regex.escape(target)).findAll(text)) {
            val span = spanFactory(match) ?: continue
            builder.setSpan(span, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Runs [block] in a new Net scope on the main thread that is cancelled when [viewModel] is
     * cleared. The returned scope takes the onError / onFinally handlers.
     */
    @JvmStatic
    fun launch(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): AndroidScope {
        val scope = AndroidScope()
        viewModel.addCloseable { scope.cancel() }
        return scope.launch(block)
    }

    /** Runs [block] in a Net scope of [fragment], cancelled when its view is destroyed. */
    @JvmStatic
    fun launch(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) = fragment.bindOnDestroyFragment(block)

    /** The same as [launch]. */
    @JvmStatic
    fun launchTask(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit) = launch(viewModel, block)

    // Other names the callers use for the same span helper
    @JvmStatic
    fun highlight(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?) = linkSpans(text, target, spanFactory)

    @JvmStatic
    fun buildHighlightSpan(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?) = linkSpans(text, target, spanFactory)

    @JvmStatic
    fun setClickSpan(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?) = linkSpans(text, target, spanFactory)

    @JvmStatic
    fun addClickSpan(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?) = linkSpans(text, target, spanFactory)

    @JvmStatic
    fun makeClickable(text: CharSequence, target: String, spanFactory: (MatchResult) -> Any?) = linkSpans(text, target, spanFactory)

    /** [text] followed by [icon] carrying [spans] (see appendSpanText). */
    @JvmStatic
    fun insertIcons(text: CharSequence, icon: CharSequence, spans: Any?) = text.appendSpanText(icon, spans)
}

/*
 * Shows load-more progress at the bottom of a list with an arrow, a spinner and a status text, all
 * updated from the refresh layout's callbacks. onInitialized starts the spinner turning.
 * onStateChanged swaps arrow, spinner and text for each RefreshState. onFinish stops the spinner
 * and shows the result. While noMoreData is set, through setNoMoreData, onStateChanged ignores
 * every state and onFinish leaves the text alone, so the no-more-data message stays. The three
 * views are lateinit, and a callback that runs before they are set throws
 * UninitializedPropertyAccessException.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.refresh.LayoutProvider
import app.refresh.constant.RefreshState
import app.refresh.constant.SpinnerStyle
import app.refresh.layout.PageRefreshController
import com.dalmerix.cloud.R

class RefreshFooter : LinearLayout, app.refresh.RefreshFooter {

    @JvmField
    var noMoreData = false

    lateinit var progressView: ImageView
    lateinit var arrowView: ImageView
    lateinit var textView: TextView

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, extendHeight: Int) {

    }

    /**
     * Snaps the spinner back to 0° with zero duration, replacing the long spin begun in
     * onInitialized, then hides it. The 800 is returned only together with a success or failure
     * message. With noMoreData set, the text is kept and 0 is returned.
     */
    override fun onFinish(refreshLayout: PageRefreshController, success: Boolean): Int {
        progressView.animate().rotation(0.0f).duration = 0
        progressView.visibility = GONE
        return if (!noMoreData) {
            textView.setText(if (success) R.string.refresh_footer_success else R.string.refresh_footer_fail)
            800
        } else 0
    }

    override fun onRefreshReleased(kernel: android.support.v4.media.b_2, height: Int, extendHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun onInitialized(layoutProvider: LayoutProvider, height: Int, extendHeight: Int) {
        // 36000° over 32000 ms is 100 full turns in 32 seconds, a little over three turns per
        // second.
        progressView.animate().rotation(36000f).duration = 32000
    }

    override fun onStartAnimator(refreshLayout: PageRefreshController, height: Int, extendHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: PageRefreshController, oldState: RefreshState, newState: RefreshState) {
        // Once noMoreData is set, no state touches the views, so the text written by setNoMoreData
        // stays until the flag is cleared.
        if (!noMoreData) {
            if (newState == RefreshState.None) {
                arrowView.visibility = VISIBLE
                textView.setText(R.string.refresh_footer_pull)
                // The arrow sits at 180° in None and PullUpToLoad and turns to 0° in
                // ReleaseToLoad, so crossing the release point flips it.
                arrowView.animate().rotation(180f)
            } else if (newState == RefreshState.PullUpToLoad) {
                textView.setText(R.string.refresh_footer_pull)
                arrowView.animate().rotation(180f)
            } else if (newState == RefreshState.Loading || newState == RefreshState.LoadReleased) {
                arrowView.visibility = GONE
                progressView.visibility = VISIBLE
                textView.setText(R.string.refresh_footer_start)
            } else if (newState == RefreshState.ReleaseToLoad) {
                textView.setText(R.string.refresh_footer_release)
                arrowView.animate().rotation(0f)
            } else if (newState == RefreshState.Refreshing) {
                // In Refreshing the footer uses the header's start string and hides its arrow,
                // leaving the spinner as it was.
                textView.setText(R.string.refresh_header_start)
                arrowView.visibility = GONE
            }
        }
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Only a real change touches the views, so repeating the same value keeps the current
        // text. The method answers true in every case.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            if (noMoreData) {
                textView.setText(R.string.refresh_footer_nothing)
                arrowView.visibility = GONE
            } else {
                textView.setText(R.string.refresh_footer_pull)
                arrowView.visibility = VISIBLE
            }
        }
        return true
    }
}

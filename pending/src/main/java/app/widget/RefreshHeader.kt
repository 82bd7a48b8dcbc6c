/*
 * Shows pull-to-refresh progress at the top of a list with an arrow, a spinner, a success icon and
 * a status text, all driven by the refresh layout's callbacks. onInitialized starts a long spinner
 * rotation. onStateChanged switches which views are visible for each RefreshState. onFinish swaps
 * the spinner for the success icon and shows a result message. The four views are lateinit and
 * must be assigned before the first callback arrives.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.refresh.LayoutProvider
import app.refresh.RefreshKernelHolder
import app.refresh.constant.RefreshState
import app.refresh.constant.SpinnerStyle
import app.refresh.layout.PageRefreshController
import com.dalmerix.cloud.R

class RefreshHeader : LinearLayout, RefreshKernelHolder {

    lateinit var progressView: ImageView
    lateinit var arrowView: ImageView
    lateinit var textView: TextView
    lateinit var successView: ImageView

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, extendHeight: Int) {

    }

    /**
     * Stops the spinner at 0° immediately and shows successView for both outcomes; only the text
     * tells success from failure. The method returns 800 in every case.
     */
    override fun onFinish(refreshLayout: PageRefreshController, success: Boolean): Int {
        progressView.animate().rotation(0.0f).duration = 0
        progressView.visibility = View.GONE
        successView.visibility = View.VISIBLE
        if (success) {
            textView.setText(R.string.refresh_header_success)
        } else {
            textView.setText(R.string.refresh_header_fail)
        }
        return 800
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
        // 36000° in 32000 ms gives 100 full turns over 32 seconds.
        progressView.animate().rotation(36000f).duration = 32000
    }

    override fun onStartAnimator(refreshLayout: PageRefreshController, height: Int, extendHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: PageRefreshController, oldState: RefreshState, newState: RefreshState) {
        // Pull-down and idle reset everything: the arrow goes back to 0° and the spinner and
        // success icon are hidden, so a finished refresh's icon clears on the next pull.
        if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.None) {
            textView.setText(R.string.refresh_header_down)
            arrowView.visibility = VISIBLE
            progressView.visibility = GONE
            successView.visibility = GONE
            arrowView.animate().rotation(0f)
        } else if (newState == RefreshState.Refreshing) {
            textView.setText(R.string.refresh_header_start)
            progressView.visibility = VISIBLE
            arrowView.visibility = GONE
        } else if (newState == RefreshState.ReleaseToRefresh) {
            textView.setText(R.string.refresh_header_release)
            arrowView.animate().rotation(180f)
        }
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

}

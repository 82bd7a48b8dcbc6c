/*
 * Header view for a pull-to-refresh layout. State changes from the layout switch its title text
 * and which of the arrow, progress and success icons show. onInitialized and onFinish start and
 * stop a spin on the progress icon. The four view fields are lateinit and must be assigned before
 * the layout calls any callback, or Kotlin throws UninitializedPropertyAccessException. The drag,
 * color and release callbacks do nothing.
 */
package app.widget

import android.content.Context
import android.support.v4.media.b_2
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.refresh.LayoutProvider
import app.refresh.RefreshKernelHolder
import app.refresh.constant.HeaderRefreshState
import app.refresh.constant.HeaderSpinnerStyle
import app.refresh.layout.PageRefreshController
import com.dalmerix.cloud.R

class RefreshHeaderView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int
) : LinearLayout(context, attrs, defStyle), RefreshKernelHolder {

    lateinit var progressView: ImageView
    lateinit var successView: ImageView
    lateinit var titleView: TextView
    lateinit var arrowView: ImageView

    /**
     * The angle is absolute: 36000 degrees over 32 seconds is 100 full turns, about three per
     * second, after which the icon stops turning.
     */
    override fun onInitialized(refreshLayout: LayoutProvider?, headerHeight: Int, extendHeight: Int) {
        // Long, slow spin that keeps the progress icon turning while refreshing
        progressView.animate().rotation((3600 * 10).toFloat()).setDuration(32000L)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): HeaderSpinnerStyle {
        return HeaderSpinnerStyle.STANDARD
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onFinish(refreshLayout: PageRefreshController?, success: Boolean): Int {
        // A zero-duration rotation to 0 replaces the running spin and snaps the icon upright.
        progressView.animate().rotation(0.0F).setDuration(0L)
        progressView.visibility = View.GONE
        successView.visibility = View.VISIBLE
        if (success) {
            titleView.setText(R.string.refresh_header_success)
        } else {
            titleView.setText(R.string.refresh_header_fail)
        }
        // The same 800 goes back to the layout whether or not the refresh succeeded.
        return 800
    }

    override fun onStartAnimator(
        refreshLayout: PageRefreshController?,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun onStateChanged(
        refreshLayout: PageRefreshController?,
        oldState: HeaderRefreshState,
        newState: HeaderRefreshState
    ) {
        // Every state except None and PullDownToRefresh takes the first branch. States other than
        // Refreshing and ReleaseToRefresh leave the views as they are.
        if (!(newState === HeaderRefreshState.None || newState === HeaderRefreshState.PullDownToRefresh)) {
            if (newState === HeaderRefreshState.Refreshing) {
                titleView.setText(R.string.refresh_header_start)
                progressView.visibility = View.VISIBLE
                // The progress icon takes the arrow's place while refreshing.
                arrowView.visibility = View.GONE
            } else {
                if (newState === HeaderRefreshState.ReleaseToRefresh) {
                    titleView.setText(R.string.refresh_header_release)
                    // Flips the arrow; the pull-down branch turns it back to 0 degrees.
                    arrowView.animate().rotation(180.0F)
                }
            }
        } else {
            // Restores the pull-down look, hiding the success icon that onFinish showed.
            titleView.setText(R.string.refresh_header_down)
            arrowView.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            successView.visibility = View.GONE
            arrowView.animate().rotation(0.0F)
        }
    }

    override fun onRefreshReleased(
        kernel: b_2,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }
}

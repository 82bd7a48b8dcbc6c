/*
 * Shows a modal loading bubble with a spinning image and a title that can be changed. onCreate
 * inflates the layout, fills in the title and starts an endless rotation of the image's
 * RotateDrawable. onStart restarts the rotation if it is not running and onStop cancels it, so it
 * spins only while the dialog is started.
 */
package app.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.util2.runOnMainThread
import com.dalmerix.cloud.R

class LoadingDialog(context: Context, var title: String = context.getString(R.string.dialog_tip_loading)) :
    Dialog(context, R.style.BubbleDialog) {

    var titleView: TextView? = null

    private var loadingAnimator: ObjectAnimator? = null

    /**
     * While the dialog is hidden only the field changes. onCreate copies it into titleView, so a
     * title set before the first show still appears.
     */
    fun updateTitle(msg: String) {
        if (isShowing) {
            runOnMainThread {
                title = msg
                titleView?.text = msg
            }
        } else {
            title = msg
        }
    }

    override fun show() {
        // 确保在主线程显示
        runOnMainThread { super.show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_bubble_dialog)
        titleView = findViewById(R.id.tv_title)
        titleView?.text = title

        setCanceledOnTouchOutside(false)

        // 启动旋转动画
        val animationImage = findViewById<ImageView>(R.id.iv_loading)
        val drawable = animationImage.background as RotateDrawable
        // Drawable levels run from 0 to 10000, so one 2000 ms linear cycle sweeps the
        // RotateDrawable through its full angle range.
        val animator = ObjectAnimator.ofInt(drawable, "level", 0, 10000)
        animator.duration = 2000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator() // 匀速
        animator.start()
        loadingAnimator = animator
    }

    override fun onStart() {
        super.onStart()
        loadingAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onStop() {
        super.onStop()
        loadingAnimator?.cancel()
    }


}

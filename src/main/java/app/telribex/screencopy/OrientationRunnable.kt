/*
 * Applies a new video size to the screen: it picks landscape or portrait from the frame shape and
 * hands the size to the surface view for relayout.
 */
package app.telribex.screencopy

import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity

class OrientationRunnable(
    private val activity: ScreenCopyActivity,
    private val width: Int,
    private val height: Int
): Runnable {
    override fun run() {
        activity.apply {
            // 0 and 1 are the landscape and portrait orientation constants. A square frame such as
            // 1080x1080 fails the width > height test and stays portrait.
            requestedOrientation = if (width > height) 0 else 1
            val surfaceView = binding.surfaceView
            surfaceView.videoWidth = width
            surfaceView.videoHeight = height
            surfaceView.requestLayout()
        }
    }
}

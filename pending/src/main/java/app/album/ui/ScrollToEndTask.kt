/*
 * Scrolls a HorizontalScrollView fully to the right when run. The view is reached by casting the
 * owner binding's cameraSession to CameraSession and reading its onOpened value.
 */
package app.album.ui

import android.view.View
import android.widget.HorizontalScrollView
import app.virtualcamera.CameraSession

/**
 * Scrolls the owner's horizontal bar to its right end. Every index does the same.
 */
class ScrollToEndTask : Runnable {

    /**
     * Any Int is accepted; values other than 0, 1 and 2 fall to the else branch.
     */
    val index: Int

    val owner: ScrollHost

    constructor(owner: ScrollHost, i: Int) {
        this.index = i
        this.owner = owner
    }

    override fun run() {
        when (index) {
            0 -> {
                // The cast chain throws ClassCastException if the session or its onOpened value is
                // not of the named type.
                val horizontalScrollView: HorizontalScrollView = (owner.binding.cameraSession as CameraSession).onOpened as HorizontalScrollView
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            1 -> {
                val horizontalScrollView: HorizontalScrollView = (owner.binding.cameraSession as CameraSession).onOpened as HorizontalScrollView
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            2 -> {
                val horizontalScrollView: HorizontalScrollView = (owner.binding.cameraSession as CameraSession).onOpened as HorizontalScrollView
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            else -> {
                val horizontalScrollView: HorizontalScrollView = (owner.binding.cameraSession as CameraSession).onOpened as HorizontalScrollView
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
        }
    }
}

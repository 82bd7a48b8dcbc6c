package app.album.ui

import android.view.View

/**
 * Waits for the segment button to be laid out, then moves the indicator under it once.
 */
class LayoutChangeListener(
    private val fragment: BaseAlbumFragment,
    private val checkedId: Int,
    private val animate: Boolean,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (v.width == 0) return
        v.removeOnLayoutChangeListener(this)
        if (fragment.binding != null) fragment.moveSegmentIndicator(checkedId, animate)
    }
}

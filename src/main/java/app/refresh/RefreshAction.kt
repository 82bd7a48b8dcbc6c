package app.refresh

import app.album.ui.BaseAlbumFragment

/**
 * The album page's refresh-header listener (kind 29, BaseAlbumFragment's page.b0): while a pull
 * moves the header down by [offset] pixels, the day/month/year bar floating over the list moves
 * with the list, and goes back when the header closes.
 */
class RefreshAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val owner: BaseAlbumFragment) {
    fun onHeaderMoving(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
        owner.binding?.segmentRoot?.translationY = offset.toFloat()
    }
}

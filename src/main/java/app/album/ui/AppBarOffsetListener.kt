/*
 * Turns the app bar's collapse offset into a 0–1 progress and derives toolbar colours from it,
 * then posts a ToolbarTintUpdater on the list view to apply them. Example: offset -150 with a
 * scroll range of 300 gives progress 0.5, alpha 127, and colours halfway to the black resource.
 */
package app.album.ui

import android.animation.ArgbEvaluator
import android.graphics.Color
import com.google.android.material.appbar.AppBarLayout
import com.dalmerix.cloud.R
import kotlin.math.abs
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

class AppBarOffsetListener(
    val host: AbstractAlbumDetailFragment
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = host.binding!!.appBar.getTotalScrollRange()
        // A zero scroll range would divide by zero, so progress falls back to 0.
        val progress = if (totalScrollRange > 0) abs(verticalOffset) / totalScrollRange.toFloat() else 0.0f
        val alpha = (progress * 255).toInt()
        val titleColor = ArgbEvaluator().evaluate(progress, Color.WHITE, host.resources.getColor(R.color.black)) as Int
        val iconColor = ArgbEvaluator().evaluate(progress, Color.TRANSPARENT, host.resources.getColor(R.color.black)) as Int
        host.binding!!.rv.post(ToolbarTintUpdater(host, alpha, iconColor, titleColor))
    }
}

package app.album.ui

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

class PageRefreshAction(
    val host: AbstractAlbumDetailFragment,
    val mode: Int
) : () -> Unit {

    override fun invoke() {
        // Mode 0 turns both refresh-layout flags off. Other modes turn them back on only when the
        // adapter's toggleMode is false.
        when (mode) {
            0 -> {
                val layout = host.binding!!.page as PageRefreshLayout
                layout.j1 = false
                layout.B = false
            }
            else -> {
                if (!(host.binding!!.rv as RecyclerView).bindingAdapter.toggleMode) {
                    val layout = host.binding!!.page as PageRefreshLayout
                    layout.j1 = true
                    layout.B = true
                }
                host.updateSelectionTitle((host.binding!!.rv as RecyclerView).bindingAdapter.isCheckedAll)
                // Drag selection is on exactly when toggleMode is false, matching the flags set above.
                if ((host.binding!!.rv as RecyclerView).bindingAdapter.toggleMode) {
                    host.setupDragSelect(false)
                } else {
                    host.setupDragSelect(true)
                }
            }
        }
    }
}

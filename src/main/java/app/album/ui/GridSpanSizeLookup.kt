/*
 * Gives each grid cell its span: a row marked as a header takes spanCount cells, and anything else
 * takes one. Variant 0 works on an AlbumFileFragment list, and any other variant on a
 * BaseAlbumFragment list.
 */
package app.album.ui

import com.drake.brv.item.ItemHover

import com.drake.brv.utils.bindingAdapter

import androidx.recyclerview.widget.GridLayoutManager
import app.files2.FileActionsFragment
import com.dalmerix.cloud.R
import com.drake.brv.utils.getBindingAdapter
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment
import app.album.ui.BaseAlbumFragment

class GridSpanSizeLookup(val host: FileActionsFragment, val spanCount: Int, val variant: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Header rows take the whole row, other items one cell
        when (this.variant) {
            0 -> {
                val parent = (this.host as AlbumFileFragment).binding.rv
                val adapter = parent.getBindingAdapter()
                // A null model, or one that is not ItemHover, counts as a normal item. So with
                // spanCount 4, only hovering headers get 4.
                if ((adapter.getModelOrNull<Any>(position) as? ItemHover)?.itemHover == true) {
                    return this.spanCount
                }
            }
            else -> {
                if (position < 0) {
                    // Negative positions return -1 before the adapter is asked.
                    return -1
                }
                val recyclerview = (this.host as BaseAlbumFragment).binding!!.rv
                val adapter2 = recyclerview.getBindingAdapter()
                if (adapter2.c(position) == R.layout.item_time_header) {
                    return this.spanCount
                }
            }
        }
        return 1
    }
}

/*
 * Sets grid span sizes from the adapter of a fragment's RecyclerView. A position gets 4 spans when
 * the adapter's y check is true and 1 span otherwise.
 */
package app.filebrowser

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment
import com.drake.brv.utils.bindingAdapter

class SpaceSpanSizeLookup(val binding: BaseFragment, val kind: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(i: Int): Int {
        when (kind) {
            0 -> {
                // binding is really the fragment. Kind 0 needs a MediaBrowseFragment, and any
                // other kind needs a MediaPickerFragment, or the cast throws. binding!! throws
                // once the view is gone.
                val recyclerView = (binding as MediaBrowseFragment).binding!!.recyclerView as RecyclerView
                if (recyclerView.bindingAdapter.y(i)) {
                    return 4
                } else {
                    return 1
                }
            }
            else -> {
                val recyclerView = (binding as MediaPickerFragment).binding!!.recyclerView as RecyclerView
                if (recyclerView.bindingAdapter.y(i)) {
                    return 4
                } else {
                    return 1
                }
            }
        }
    }
}

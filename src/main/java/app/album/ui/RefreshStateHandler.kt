/*
 * Adjusts the face album's refresh layout and selection UI by action code. Code 0 sets the
 * layout's j1 and B to false. Any other code reads the adapter's isCheckedAll and y. It sets both
 * flags back to true only when y is false, then passes isCheckedAll to updateSelectionTitle and !y
 * to setupScroll.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.getBindingAdapter

class RefreshStateHandler(private val owner: FaceAlbumFragment, private val action: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (action) {
            0 -> {
                val refreshLayout = owner.binding.d as PageRefreshLayout
                refreshLayout.j1 = false
                refreshLayout.B = false
            }
            else -> {
                val view = owner.binding.e as RecyclerView
                val adapter = view.getBindingAdapter()
                // isCheckedAll is read before the flags change, and this value is what
                // updateSelectionTitle receives.
                val selectedCount = adapter.isCheckedAll
                
                // Refresh layout state
                val adapterOnly = (owner.binding.e as RecyclerView).getBindingAdapter()
                val onlyState = adapterOnly.y
                if (!onlyState) {
                    val refreshLayout = owner.binding.d as PageRefreshLayout
                    refreshLayout.j1 = true
                    refreshLayout.B = true
                }
                
                owner.updateSelectionTitle(selectedCount)
                
                val adapterScroll = (owner.binding.e as RecyclerView).getBindingAdapter()
                val scrollState = !adapterScroll.y
                owner.setupScroll(scrollState)
            }
        }
        return Unit
    }
}

/*
 * Two AlbumFileFragment callbacks picked by kind. Kind 0 turns off refresh and load-more. Any
 * other kind turns them back on unless edit mode is active, then updates the select count and
 * rebuilds drag selection.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.getBindingAdapter


class SelectAllLambda(val owner: AlbumFileFragment, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.binding.page.setEnableRefresh(false)
                owner.binding.page.setEnableLoadMore(false)
            }

            else -> {
                val owner = owner
                if (!owner.binding.rv.getBindingAdapter().isEditMode) {
                    owner.binding.page.setEnableRefresh(true)
                    owner.binding.page.setEnableLoadMore(true)
                }
                // updateSelectCount receives whether every item is checked, and drag selection is
                // set up with the inverse of edit mode.
                owner.updateSelectCount(owner.binding.rv.bindingAdapter.isAllChecked())
                owner.setupDragSelect(!owner.binding.rv.getBindingAdapter().isEditMode)
            }
        }
    }
}

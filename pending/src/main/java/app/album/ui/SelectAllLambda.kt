package app.album.ui

import com.drake.brv.utils.bindingAdapter


/**
 * Kind 0 unconditionally turns off both container flags; any other kind re-syncs them with edit
 * mode.
 */
class SelectAllLambda(val owner: AlbumFileFragment, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                owner.binding.container.setEnableRefresh(false)
                owner.binding.container.setEnableLoadMore(false)
            }

            else -> {
                val owner = owner
                // The flags are turned back on only outside edit mode.
                if (!owner.binding.rv.bindingAdapter.isEditMode) {
                    owner.binding.container.setEnableRefresh(true)
                    owner.binding.container.setEnableLoadMore(true)
                }
                owner.updateSelectCount(owner.binding.rv.bindingAdapter.isAllChecked())
                // Drag selection is set up with the inverse of the edit flag.
                owner.setupDragSelect(!owner.binding.rv.bindingAdapter.isEditMode)
            }
        }
    }
}

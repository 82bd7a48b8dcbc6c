package app.album.ui

import com.drake.brv.utils.bindingAdapter

/**
 * The album detail screen's view actions (BaseAlbumFragment): kind 0 the filter button, 1 cancel
 * selection, 2 select or deselect all, 3 the more button, 5 back. Kind 4 is the hasMore rule of the
 * regrouped list: more pages exist while the page layout has not reached its end.
 */
class AlbumClickListener(private val fragment: BaseAlbumFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val binding = fragment.binding!!
        when (kind) {
            0 -> fragment.loadFiles()
            1 -> binding.rv.bindingAdapter.toggle(false)
            2 -> {
                val adapter = binding.rv.bindingAdapter
                val all = !adapter.isCheckedAll
                adapter.checkedAll(all)
                fragment.updateSelectionTitle(all)
            }
            3 -> fragment.refreshFiles()
            4 -> return !binding.page.noMoreData
            else -> if (!fragment.onBackPressed()) fragment.navigateBack()
        }
        return Unit
    }
}

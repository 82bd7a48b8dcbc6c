package app.album.ui

import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.BindingAdapter

/**
 * The folder browser's list callbacks (FileListHandler): kind 0 a row's check changed (the title
 * counts the selection; the last uncheck leaves selection mode), any other kind selection mode
 * changed (the row shows its box; with the last row the title bar and the page follow: the
 * manage text becomes select-all and refresh stops while selecting).
 */
class FileAdapterListener(
    private val adapter: BindingAdapter,
    private val owner: FileBrowserFragment,
    private val kind: Int,
) : (Int, Boolean, Boolean) -> Unit {
    override fun invoke(position: Int, state: Boolean, last: Boolean) {
        val model = adapter.getModel<Any?>(position) as? FileModel
        when (kind) {
            0 -> {
                model?.let { it.checked = state; it.notifyChange() }
                owner.updateSelectionTitle(last)
                if (adapter.getCheckedModels<Any?>().isEmpty()) adapter.onAllUnchecked()
            }
            else -> {
                model?.let { it.edit = state; it.notifyChange() }
                if (!last) return
                val bar = owner.binding.titleBar
                owner.binding.page.setEnableRefresh(!state)
                owner.binding.page.setEnableLoadMore(!state)
                bar.backButton.visibility = if (state) View.GONE else View.VISIBLE
                bar.cancelText.visibility = if (state) View.VISIBLE else View.GONE
                if (state) {
                    bar.selectAllText.setText(R.string.file_select_all)
                    owner.updateSelectionTitle(false)
                } else {
                    bar.titleText.text = owner.currentPath.name
                }
            }
        }
    }
}

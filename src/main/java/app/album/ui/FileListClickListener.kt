/*
 * A single click listener for AlbumFileFragment whose kind picks the action: dispatching
 * GalleryActionDispatcher, opening the folder picker, two kinds of back handling, or toggling
 * select-all.
 */
package app.album.ui

import com.drake.brv.utils.bindingAdapter

import android.view.View
import com.dalmerix.cloud.R
import app.filebrowser.isEditMode
import app.filebrowser.setAllChecked
import com.drake.brv.utils.getBindingAdapter

class FileListClickListener(val owner: AlbumFileFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> owner.dispatch(GalleryActionDispatcher(owner, 4))
            1 -> owner.showFolderPicker()
            2 -> {
                val owner = owner
                // Whenever albumId is not -1, the host activity handles back at once and the
                // edit-mode check below is skipped.
                if (owner.albumId != -1) {
                    owner.hostActivity.onBackPressed()
                    return
                }
                if (owner.binding.rv.getBindingAdapter().isEditMode) {
                    owner.onBackPressed()
                } else {
                    owner.hostActivity.onBackPressed()
                }
            }
            3 -> owner.onBackPressed()
            else -> {
                val owner = owner
                // The label text doubles as the state. When it shows the select-all string, the
                // tap checks everything; any other text unchecks everything and resets the label
                // to select-all.
                if (owner.binding.titleBar.selectAllText.text == owner.getString(R.string.file_select_all)) {
                    owner.binding.titleBar.selectAllText.setText(R.string.file_select_nothing)
                    owner.binding.rv.bindingAdapter.setAllChecked(true)
                } else {
                    owner.binding.titleBar.selectAllText.setText(R.string.file_select_all)
                    owner.binding.rv.bindingAdapter.setAllChecked(false)
                }
            }
        }
    }
}

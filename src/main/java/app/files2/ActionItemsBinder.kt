package app.files2

import android.view.View
import app.filebrowser.RecycleBinFragment

/**
 * The file action sheet's rows for the selection (dialog_file_action): the recycle bin offers only
 * restore and delete-now; elsewhere those two go, decrypt shows only for files inside the
 * encrypted space, and the screen's menu rule (updateMenuVisibility with the sheet's [type]) sets
 * the rest.
 */
class ActionItemsBinder(
    private val fragment: FileActionsFragment,
    private val restore: View,
    private val deleteImmediate: View,
    private val move: View,
    private val download: View,
    private val delete: View,
    private val share: View,
    private val more: View,
    private val send: View,
    private val decrypt: View,
    private val type: Int,
    private val copyTo: View,
    private val addAlbum: View,
    private val album: View,
) {
    fun bind() {
        val files = fragment.getSelectedFiles()
        val rows = listOf(move, download, delete, share, more, send, decrypt, copyTo, addAlbum, album)
        if (fragment is RecycleBinFragment) {
            rows.forEach { it.visibility = View.GONE }
            restore.visibility = View.VISIBLE
            deleteImmediate.visibility = View.VISIBLE
            return
        }
        restore.visibility = View.GONE
        deleteImmediate.visibility = View.GONE
        val inEfs = files.isNotEmpty() && files.all { it.path.contains(".efs") }
        decrypt.visibility = if (inEfs) View.VISIBLE else View.GONE
        if (inEfs) {
            addAlbum.visibility = View.GONE
            share.visibility = View.GONE
        }
        fragment.updateMenuVisibility(type)
    }
}

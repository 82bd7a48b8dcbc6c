package app.files2

import android.widget.LinearLayout

/**
 * The file action sheet's rows for the selection (dialog_file_action), under the name
 * FileActionDialog gives them: the first commit's updateToolbarVisibility (ToolbarVisibilityCoroutine)
 * with the rows in the order the dialog hands them.
 */
class ActionItemsBinder(
    private val fragment: FileActionsFragment,
    private val restore: LinearLayout,
    private val deleteImmediate: LinearLayout,
    private val move: LinearLayout,
    private val download: LinearLayout,
    private val delete: LinearLayout,
    private val share: LinearLayout,
    private val more: LinearLayout,
    private val send: LinearLayout,
    private val decrypt: LinearLayout,
    private val type: Int,
    private val copyTo: LinearLayout,
    private val addAlbum: LinearLayout,
    private val album: LinearLayout,
) {
    suspend fun bind() = updateToolbarVisibility(
        fragment, restore, deleteImmediate, move, download, delete, share, more, send, decrypt, type, copyTo, addAlbum, album,
    )
}

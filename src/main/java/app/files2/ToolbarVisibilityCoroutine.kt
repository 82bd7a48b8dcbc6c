/*
 * Waits 100 ms, then shows and hides toolbar rows for the current selection, judged only by its
 * first file. Deleted files show the delete rows, and local files show the local row when
 * file_type is 1 or 3. Files under .efs show the encrypted row, and other files choose rows by
 * pageType. Rows not named in a branch keep their previous visibility.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.widget.LinearLayout
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun updateToolbarVisibility(
    fragment: FileListFragment,
    deleteTitle: LinearLayout,
    deleteContent: LinearLayout,
    actionBar: LinearLayout,
    shareBar: LinearLayout,
    infoBar: LinearLayout,
    downloadBar: LinearLayout,
    openBar: LinearLayout,
    localBar: LinearLayout,
    efsBar: LinearLayout,
    pageType: Int,
    albumBar: LinearLayout,
    mediaBar: LinearLayout,
    folderBar: LinearLayout
) {
    // The selection is read after the delay, so a selection emptied in the meantime returns with
    // nothing changed.
    delay(100.milliseconds)

    if (fragment.getSelectedFiles().isEmpty()) {
        return
    }

    if (fragment.getSelectedFiles()[0].isDelete) {
        // The values 0, 4 and 8 are View.VISIBLE, View.INVISIBLE and View.GONE, and INVISIBLE
        // keeps the row's space while GONE removes it.
        deleteTitle.visibility = 0
        deleteContent.visibility = 0
        actionBar.visibility = 4
        shareBar.visibility = 8
        infoBar.visibility = 8
        downloadBar.visibility = 4
        openBar.visibility = 4
    } else if (fragment.getSelectedFiles()[0].isLocal) {
        if (fragment.getSelectedFiles()[0].file_type == 1 || fragment.getSelectedFiles()[0].file_type == 3) {
            localBar.visibility = 0
            actionBar.visibility = 4
            downloadBar.visibility = 4
            openBar.visibility = 4
        } else {
            localBar.visibility = 8
            actionBar.visibility = 8
            downloadBar.visibility = 8
            openBar.visibility = 8
        }
        shareBar.visibility = 8
        infoBar.visibility = 0
    } else if (fragment.getSelectedFiles()[0].path.contains(".efs")) {
        downloadBar.visibility = 8
        efsBar.visibility = 0
    } else {
        // A pageType outside 10, 11, 14 and 15 to 19 changes nothing for ordinary files.
        if (pageType == 10 || pageType == 11) {
            actionBar.visibility = 8
            albumBar.visibility = 0
        } else if (pageType == 16 || pageType == 17 || pageType == 18 || pageType == 19 || pageType == 14) {
            actionBar.visibility = 8
            mediaBar.visibility = 0
        } else if (pageType == 15) {
            // on page type 15 a directory shows the folder and album bars
            if (fragment.getSelectedFiles()[0].is_dir == 1) {
                folderBar.visibility = 0
                albumBar.visibility = 0
                downloadBar.visibility = 8
                openBar.visibility = 8
                shareBar.visibility = 8
            } else {
                actionBar.visibility = 8
                mediaBar.visibility = 0
            }
        }
    }
}

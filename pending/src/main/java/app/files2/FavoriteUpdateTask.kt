/*
 * Marks or unmarks a set of files as favorites on the server, then updates the in-memory models
 * and tells the UI. Invoked with a coroutine scope, it keeps only files whose favorite flag would
 * change and sends their paths in batches of at most 100. Each batch is run on the IO dispatcher
 * and awaited in turn, and its matching models then get is_favorites flipped. After all batches it
 * dismisses the dialog, may clear the fragment's selection, shows a toast, runs the callback and
 * posts an event through Helpers.getDefault().
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.ktx.showToastRes
import app.net.RequestDeferred
import app.serializer.FileDeleteEvent
import app.serializer.GalleyFavoriteEvent
import ui.Helpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class FavoriteUpdateTask(
    private val files: List<FileModel>,
    private val dialog: CustomDialog?,
    private val refresh: Boolean,
    private val fragment: FileListFragment,
    private val onDone: (() -> Unit)?,
    private val type: Int,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val paths = ArrayList<String>()
        // In mode 0 only files not yet flagged are collected; otherwise only flagged ones, so
        // files already in the target state are never sent.
        files.forEach { path ->
            if (mode == 0) {
                if (path.is_favorites != 1) {
                    paths.add(path.path)
                }
            } else {
                if (path.is_favorites == 1) {
                    paths.add(path.path)
                }
            }
        }
        // Gallery types use a different request
        val gallery = listOf(14, 15, 16, 17, 18, 19).contains(type)
        // For example, 250 paths become batches of 100, 100 and 50, each awaited before the next
        // starts; an empty list sends nothing but still runs every step after the loop.
        paths.chunked(100).forEach { toFavorites ->
            RequestDeferred(
                scope.async(
                    Dispatchers.IO,
                    block = if (mode == 0) {
                        if (gallery) {
                            CloudApiCall(BatchRequestBuilder(fragment, toFavorites, 1), null, 0)
                        } else {
                            CloudApiCall(BatchRequestBuilder(fragment, toFavorites, 2), null, 1)
                        }
                    } else {
                        if (gallery) {
                            CloudApiCall(BatchRequestBuilder(fragment, toFavorites, 3), null, 3)
                        } else {
                            CloudApiCall(BatchRequestBuilder(fragment, toFavorites, 4), null, 4)
                        }
                    }
                )
            ).await()
            // find returns the first model with that path, so duplicate paths in files update only
            // the first one.
            toFavorites.map { path ->
                files.find {
                    it.path == path
                }?.apply {
                    is_favorites = if (mode == 0) 1 else 0
                    notifyChange()
                }
            }
        }
        // Reached only after every batch is awaited; if an await throws, the dismiss, toast and
        // callback are skipped.
        dialog?.dismiss()

        if (refresh) {
            fragment.resetSelection()
        }
        showToastRes(
            if (mode == 0) {
                R.string.file_action_favorite_success
            } else {
                R.string.file_action_cancel_favorite_success
            }
        )
        onDone?.invoke()
        // Non-gallery favoriting posts nothing, while non-gallery unfavoriting posts a
        // FileDeleteEvent with a default-constructed FileModel.
        if (gallery) {
            Helpers.getDefault().post(GalleyFavoriteEvent(mode == 0, paths))
        } else if (mode != 0) {
            Helpers.getDefault().post(FileDeleteEvent(FileModel()))
        }
    }
}

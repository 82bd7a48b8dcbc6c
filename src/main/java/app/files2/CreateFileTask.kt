/*
 * Creates an item named by name through a request run on Dispatchers.IO. Once that is awaited, it
 * closes the dialog, shows a success toast and posts an event on the default EventBus. The class
 * is itself a suspend function of a scope, so invoke only forwards to create.
 */
package app.files2

import android.app.Dialog
import app.events.TagsSavedEvent as FileTagChangedEvent
import app.log.LogHelper
import app.files2.AsyncResult
import com.dalmerix.cloud.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CreateFileTask(
    val dialog: Dialog,
    val shouldReload: Boolean,
    val fragment: FileActionsFragment,
    val isFolder: Boolean,
    val showHidden: Boolean,
    val name: String
) : suspend (CoroutineScope) -> Unit {
    /** The create dialog's launch form (the continuation slot is R8's). */
    constructor(dialog: Dialog, shouldReload: Boolean, fragment: FileActionsFragment, isFolder: Boolean, showHidden: Boolean, name: String, continuation: Any?) :
        this(dialog, shouldReload, fragment, isFolder, showHidden, name)

    override suspend fun invoke(scope: CoroutineScope) = create(scope)

    suspend fun create(scope: CoroutineScope) {
        val request = RequestParams(fragment, name, 1)
        AsyncResult(
            scope.async(Dispatchers.IO) { request() }
        ).awaitResult()
        dialog.dismiss()
        LogHelper.showToastRes(R.string.file_tag_create_success)
        org.greenrobot.eventbus.EventBus.getDefault().post(FileTagChangedEvent())
        // The reload is optional, and isFolder and showHidden are used only as arguments to
        // reloadFiles.
        if (shouldReload)
            fragment.reloadFiles(isFolder, showHidden)
    }
}

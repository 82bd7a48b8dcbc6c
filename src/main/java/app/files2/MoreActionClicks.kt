package app.files2

import android.view.View
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.login.MultiActionListener
import app.mime.setJsonBody
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The second action sheet's rows (FileActionBinder, dialog_more_action) that act on the album the
// sheet was opened from: mode 16 an album, 17 a person (face), 19 a tag.

/** The body the album requests share: the session's token and device, the kid and the given pairs. */
private fun RequestBuilder.albumBody(fragment: FileActionsFragment, vararg pairs: Pair<String, Any?>) {
    RequestHelper.addParam(this, "accessToken", fragment.mainViewModel.accessToken)
    urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
    setJsonBody("kid" to fragment.mainViewModel.kid, *pairs)
}

/**
 * "Set as cover": the first selected photo becomes the album's (setCover), person's
 * (person/setPoster), category's (category/setPoster) or tag's (setTagCover) cover; [index] is
 * that album's, person's, category's or tag's id as the album screens hand it to the sheet.
 */
class AlbumCoverClickListener(
    private val fragment: FileActionsFragment,
    private val mode: Int,
    private val files: List<FileModel>,
    private val index: Int,
    private val dialog: CustomDialog,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The body is the first commit's FileRequestAction: 0 person (faceId), 1 category (photoId), 2 tag, else album.
        val (url, kind) = when (mode) {
            17 -> "/aircloud/v1/photoAlbum/person/setPoster" to 0
            18 -> "/aircloud/v1/photoAlbum/category/setPoster" to 1
            19 -> "/aircloud/v1/photoAlbum/setTagCover" to 2
            else -> "/aircloud/v1/photoAlbum/setCover" to 3
        }
        LogHelper.launchSafely(fragment) {
            withContext(Dispatchers.IO) { deviceCall<Unit>(url, FileRequestAction(fragment, index, files[0], kind)) }
            dialog.dismiss()
            LogHelper.showToastRes(R.string.task_success)
            fragment.resetSelection()
            fragment.reload()
        }
    }
}

/**
 * "Remove": the selected files leave the album (removeFile), the person (face/remove, the first commit's body: its
 * faces, MultiActionListener 1) or the tag (tag/delFileTag); [index] is its id, [owner] its name.
 */
class AlbumRemoveClickListener(
    private val mode: Int,
    private val index: Int,
    private val dialog: CustomDialog,
    private val owner: String,
    private val files: List<FileModel>,
    private val fragment: FileActionsFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val paths = files.map { it.path }
        val (url, idKey) = when (mode) {
            17 -> "/aircloud/v1/photoAlbum/face/remove" to "personId"
            19 -> "/aircloud/v1/tag/delFileTag" to "tagId"
            else -> "/aircloud/v1/photoAlbum/removeFile" to "albumId"
        }
        LogHelper.launchSafely(fragment) {
            val body: (RequestBuilder) -> Any? = if (mode == 17) MultiActionListener(fragment, index, ArrayList(files.map { it.faceId }), 1)
                else { it -> it.albumBody(fragment, idKey to index, "path" to paths) }
            withContext(Dispatchers.IO) { deviceCall<Unit>(url, body) }
            dialog.dismiss()
            LogHelper.showToastRes(R.string.home_album_opr_remove_success)
            fragment.resetSelection()
            fragment.reload()
        }
    }
}

/** "Encrypt": asks first, then moves the selection into the encrypted space (EncryptionClickAction [kind]). */
class EncryptClickListener(
    private val kind: Int,
    private val fragment: FileActionsFragment,
    private val dialog: CustomDialog,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showConfirmDialog(R.string.file_action_encrypt, EncryptionClickAction(kind, fragment, dialog))
    }
}

/** Text checks the action sheet makes on paths. */
object TextCalls {
    /** Whether [text] contains [part] (a path inside the encrypted space contains ".efs"). */
    @JvmStatic
    fun matches(text: String, part: String) = text.contains(part)
}

/**
 * Moves [files] into the encrypted space's folder the session has open (one device move task,
 * basic/task/add_task), then closes the sheet and leaves select mode (a file page's; the space's
 * login page, opened to encrypt, has none).
 */
class FileMoveTask private constructor(
    private val fragment: BaseFragment,
    private val files: List<FileModel>,
    private val dialog: CustomDialog?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    constructor(files: List<FileModel>, fragment: BaseFragment, dialog: CustomDialog?, continuation: Any?) : this(fragment, files, dialog)
    constructor(fragment: BaseFragment, files: List<FileModel>, dialog: CustomDialog?, continuation: Any?) : this(fragment, files, dialog)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val target = fragment.mainViewModel.currentPath.ifEmpty { fragment.mainViewModel.efsPath }
        withContext(Dispatchers.IO) {
            deviceCall<Unit>("/gateway/api/v1/basic/task/add_task") {
                RequestHelper.addParam(it, "accessToken", fragment.mainViewModel.accessToken)
                it.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                it.setJsonBody(
                    "fileList" to files.map { f -> f.path }, "desPath" to target, "type" to 1, "strategy" to 2,
                    "kid" to fragment.mainViewModel.kid,
                )
            }
        }
        dialog?.dismiss()
        LogHelper.showToastRes(R.string.task_add_done)
        (fragment as? FileActionsFragment)?.resetSelection()
    }
}

package app.files2

import android.widget.EditText
import app.album.ui.CloudApiCoroutine
import app.device3.ActionClickHandler
import app.device3.FileProtocolFragment
import app.net.http.ServerConfig
import backup.BackupPageCallback2
import backup.SdBackupFragment
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FileProtocolResult
import com.dalmerix.cloud.bean.SdBackupDetailModel
import app.web.WebAppClickListener
import com.dalmerix.cloud.ui.activity.WebAppActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Coroutine jobs launched when a dialog with a text field opens (kinds 0 password, 16 album name,
 * 19 person name, 21 new name): once the dialog is laid out (100 ms), [input] takes the focus and
 * the soft keyboard opens for it. [owner] is the screen whose scope runs the job. Kind 10: the web
 * app screen's "close" (its menu sheet): the device stops the app (app manage, action 0), then the
 * screen closes. Kind 29: the file-protocol list's load (its refresh): the device's protocols as the
 * page's rows. Kind 23: the SD-backup page's settings (plug/backup/config/detail): its switch and
 * backup location.
 */
class DialogAction(
    private val input: EditText?,
    private val owner: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form of the screens' jobs with no text field: DialogAction(screen, null, kind). */
    constructor(owner: Any?, continuation: Continuation<*>?, kind: Int) : this(null, owner, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0, 16, 19, 21 -> {
                delay(100L)
                focusAndShowKeyboard(input!!)
            }
            10 -> {
                val activity = owner as WebAppActivity
                withContext(Dispatchers.IO) { deviceCall<Unit>(ServerConfig.appManageUrl(), WebAppClickListener(activity, 3)) }
                activity.finish()
            }
            29 -> {
                val screen = owner as FileProtocolFragment
                val result = withContext(Dispatchers.IO) { deviceCall<FileProtocolResult>("/gateway/api/v2/proxy", ActionClickHandler(screen, 3)) }
                screen.binding!!.page.addData(result.file_service_items, hasMore = { false })
            }
            23 -> {
                val screen = owner as SdBackupFragment
                val detail = withContext(Dispatchers.IO) { CloudApiCoroutine(BackupPageCallback2(screen, 6), 11)(this) } as SdBackupDetailModel
                screen.binding.sbBackup.setCheckedNoEvent(detail.enabled)
                BackupPageCallback2(screen, 1)(FileModel(path = detail.defaultPath))
            }
            else -> throw IllegalArgumentException("DialogAction kind $kind for $owner")
        }
    }
}

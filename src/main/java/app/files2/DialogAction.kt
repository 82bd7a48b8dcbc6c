package app.files2

import android.content.Intent
import android.widget.EditText
import app.album.ui.AiSettingFragment
import app.album.ui.AiSettingsActionHandler
import app.album.ui.AlbumMenuAction
import app.album.ui.AlbumPreferenceFragment
import app.album.ui.AlbumRecognizeTask
import app.album.ui.ApiRequest
import app.album.ui.FaceAlbumFragment
import app.album.ui.PersonRequestTask
import app.web.AlbumRequestCoroutine
import com.dalmerix.cloud.bean.FileModel
import app.device3.AccountFormHandler
import app.device3.CreateUserFragment
import app.device3.DeviceApiCoroutine
import app.log.LogHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.EmailRkResult
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.net.Net
import com.tencent.mmkv.MMKV
import app.album.ui.CloudApiCoroutine
import app.device3.ActionClickHandler
import app.device3.FileProtocolFragment
import app.net.http.ServerConfig
import backup.BackupPageCallback2
import backup.SdBackupFragment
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
 * screen closes.
 * Kind 12: the AI face settings screen's load: the device's face settings (face/getSetting) fill its fields.
 * Kind 15: the album preference screen's load: the device's gallery settings become the session's and show.
 * Kind 18: the persons page's remove (after its question): the checked persons go from the device, the page reloads.
 * Kind 26: CreateUserFragment's new user (the form's name and password, AccountFormHandler 3): the
 * device makes the account, then the form closes with RESULT_OK (the users page loads again).
 * Kind 8: MainActivity's answer to AuthInvalidEvent (the cloud refused the access token): a new
 * session is asked for with the refresh token kept at login, and kept as the login keeps it; then
 * the app starts over in a fresh MainActivity, as after a sign-in (the refused call's page is gone,
 * the screens load again with the new token, and the next expiry is answered again: the activity
 * answers one); a failure reaches the activity's handler (TokenRefreshFailedEvent).
 * Kind 29: the file-protocol list's load (its refresh): the device's protocols as the
 * page's rows. Kind 23: the SD-backup page's settings (plug/backup/config/detail): its switch and
 * backup location.
 */
/** The cloud's new session for a refresh token (path not in the source; the stand-in's AccountRoutes names it). */
private const val REFRESH_TOKEN = "/account/api/cloud/v3/refreshToken"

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
            12 -> {
                val fragment = owner as AiSettingFragment
                val setting = withContext(Dispatchers.IO) { AlbumRequestCoroutine().getFaceSetting(this, AiSettingsActionHandler(fragment, 5)) }
                fragment.similarityValue = setting.score
                fragment.clusterValue = setting.eps
                fragment.recognizeValue = setting.samples
                fragment.binding.etSimilarity.setText(setting.score.toString())
                fragment.binding.etCluster.setText(setting.eps.toString())
                fragment.binding.etRecognise.setText(setting.samples.toString())
            }
            15 -> {
                val fragment = owner as AlbumPreferenceFragment
                val setting = withContext(Dispatchers.IO) { ApiRequest().fetchAlbumSetting(this) { AlbumMenuAction(fragment, 5)(this) } }
                fragment.mainViewModel.albumSetting = setting
                fragment.updateDisplayState(setting.display)
                fragment.binding.tvPath.text = fragment.mainViewModel.getDisplayPath(fragment.requireContext(), FileModel(path = setting.defaultPath))
            }
            18 -> {
                val fragment = owner as FaceAlbumFragment
                val ids = ArrayList(fragment.checkedItems.map { it.id })
                withContext(Dispatchers.IO, PersonRequestTask(AlbumRecognizeTask(fragment, 12, ids), 29))
                fragment.toggleSelectMode()
                fragment.refreshPage()
            }
            26 -> {
                val page = owner as CreateUserFragment
                withContext(Dispatchers.IO) { DeviceApiCoroutine(AccountFormHandler(page, 3), null, 23).invoke(this) }
                LogHelper.showToastRes(R.string.save_success)
                page.setResult(null)
                page.hostActivity.onBackPressed()
            }
            8 -> {
                val activity = owner as MainActivity
                val kv = MMKV.defaultMMKV()
                val result = withContext(Dispatchers.IO) {
                    Net.post(ServerConfig.baseUrl + REFRESH_TOKEN) {
                        ViewUtils.setJsonBody(this, "refreshToken" to kv.decodeString("refresh_token", ""))
                    }.execute<EmailRkResult>()
                }
                kv.encode("login_token", result.accessToken)
                kv.encode("refresh_token", result.refreshToken)
                activity.getUserInfo().loginToken = result.accessToken
                activity.startActivity(Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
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

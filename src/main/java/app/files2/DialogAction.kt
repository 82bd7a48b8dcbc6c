package app.files2

import android.widget.EditText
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
import app.net.http.ServerConfig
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
 * Kind 26: CreateUserFragment's new user (the form's name and password, AccountFormHandler 3): the
 * device makes the account, then the form closes with RESULT_OK (the users page loads again).
 * Kind 8: MainActivity's answer to AuthInvalidEvent (the cloud refused the access token): a new
 * session is asked for with the refresh token kept at login, and kept as the login keeps it; a
 * failure reaches the activity's handler (TokenRefreshFailedEvent).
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
            }
            else -> throw IllegalArgumentException("DialogAction kind $kind for $owner")
        }
    }
}

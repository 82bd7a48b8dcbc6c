package app.account

import android.view.View
import app.fade.RequestBuilder
import app.log.LogHelper
import app.login.ApiCall
import app.login.RequestAction
import app.mime.ViewUtils
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.UploadLogResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.drake.net.internal.NetDeferred

/** Where the feedback screen sends the app's log and the report (chosen: not in the source). */
private const val UPLOAD_LOG_PATH = "/app/api/cloud/v3/uploadLog"
internal const val FEEDBACK_PATH = "/app/api/cloud/v3/feedback"

/**
 * The feedback screen's clicks ([fragment]'s rows): 0 the "attach the log" row turns attaching on
 * or off; 1 OK sends the report (contact, text and, when attached, the uploaded log), then closes
 * the screen.
 */
class AlbumCoverHost(private val fragment: FeedbackFragment, private val kind: Int) : (View) -> Any? {
    override fun invoke(view: View): Any? {
        val logIcon = fragment.binding.progressView as View
        when (kind) {
            0 -> logIcon.isSelected = !logIcon.isSelected
            else -> {
                fragment.hideKeyboard()
                val attachLog = logIcon.isSelected
                LogHelper.launch(fragment, null, {
                    val log = if (attachLog) uploadAppLog() else UploadLogResult()
                    NetDeferred(async(Dispatchers.IO, block = ApiCall(ServerConfig.baseUrl + FEEDBACK_PATH, RequestAction(log, 2, fragment), 3))).await()
                    LogHelper.toast(R.string.task_success)
                    fragment.hostActivity.onBackPressed()
                }, 7)
            }
        }
        return Unit
    }
}

/** Uploads this app's log, a report's attachment (the feedback's, the connect screen's five-tap report). */
internal suspend fun CoroutineScope.uploadAppLog(): UploadLogResult {
    val text = withContext(Dispatchers.IO) { appLog() }
    return NetDeferred(async(Dispatchers.IO, block = ApiCall(ServerConfig.baseUrl + UPLOAD_LOG_PATH, { b: RequestBuilder ->
        ViewUtils.setJsonBody(b, Pair("name", "android.log"), Pair("content", text))
    }, 17))).await() as UploadLogResult
}

/** This app's own log lines (logcat of its process); empty where none can be read. */
private fun appLog(): String = try {
    ProcessBuilder("logcat", "-d", "-v", "time", "--pid=" + android.os.Process.myPid())
        .redirectErrorStream(true).start().inputStream.bufferedReader().use { it.readText() }
} catch (e: Exception) {
    ""
}

package app.files2

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.fade.RequestHelper
import app.log.LogHelper
import app.mime.setJsonBody
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A screen the cloud activity started for a result: when it ends with RESULT_OK, this activity closes with it. */
class CloudResultCallback(private val kind: Int, private val activity: BaseCloudActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}

/**
 * Moves [files] into the encrypted space's folder the session has open (kind 25, from
 * BaseCloudActivity.openFiles): one device move task (basic/task/add_task), then the screen closes.
 */
class EfsMoveTask(
    private val files: List<FileModel>,
    private val activity: BaseCloudActivity,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val session = activity.viewModel
        withContext(Dispatchers.IO) {
            deviceCall<Unit>("/gateway/api/v1/basic/task/add_task") {
                RequestHelper.addParam(it, "accessToken", session.accessToken)
                it.urlBuilder.addQueryParameter("deviceId", session.device?.deviceId)
                it.setJsonBody(
                    "fileList" to files.map { f -> f.path }, "desPath" to session.currentPath, "type" to 1, "strategy" to 2,
                    "kid" to session.kid,
                )
            }
        }
        LogHelper.showToastRes(R.string.task_add_done)
        activity.finish()
    }
}

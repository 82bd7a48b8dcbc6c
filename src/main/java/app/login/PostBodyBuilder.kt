package app.login

import app.fade.RequestBuilder
import app.mime.setJsonBody

/**
 * The body of a task-list query to the in-app transfer service for the device [deviceId] and the
 * transfer user [userId]: 3 the uploads into the backup folder [path] still running or failed, 4 those
 * finished, 5 the downloads still running or failed, 6 the downloads finished.
 */
class PostBodyBuilder(
    private val deviceId: String,
    private val userId: String,
    private val path: String,
    private val kind: Int,
) : (RequestBuilder) -> Unit {

    override fun invoke(b: RequestBuilder) {
        when (kind) {
            3 -> b.setJsonBody(Pair("device_id", deviceId), Pair("user_id", userId), Pair("task_type", 1), Pair("path", path), Pair("done", false))
            4 -> b.setJsonBody(Pair("device_id", deviceId), Pair("user_id", userId), Pair("task_type", 1), Pair("path", path), Pair("done", true))
            5 -> b.setJsonBody(Pair("device_id", deviceId), Pair("user_id", userId), Pair("task_type", 0), Pair("done", false))
            else -> b.setJsonBody(Pair("device_id", deviceId), Pair("user_id", userId), Pair("task_type", 0), Pair("done", true))
        }
    }
}

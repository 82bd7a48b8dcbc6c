/*
 * Fills an outgoing request for a ClearTasksFragment task operation. It adds the login token as
 * the accessToken parameter and a JSON body holding the current device id, the given task list and
 * kid. All three branches build the same request, so kind does not change the output.
 */
package app.task

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.setJsonBody

class TaskSyncRequestHandler(
    private val fragment: ClearTasksFragment,
    private val taskList: ArrayList<*>,
    private val kid: String,
    private val kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        when (kind) {
            0 -> {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                // device is read with !!, so mainViewModel must hold a device before the request
                // is built, or this throws NullPointerException.
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.setJsonBody(
                    "deviceId" to deviceId, "taskList" to taskList,
                    "kid" to kid)
            }

            1 -> {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.setJsonBody(
                    "deviceId" to deviceId, "taskList" to taskList,
                    "kid" to kid)
            }

            else -> {
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.setJsonBody(
                    "deviceId" to deviceId, "taskList" to taskList,
                    "kid" to kid)
            }
        }
    }
}

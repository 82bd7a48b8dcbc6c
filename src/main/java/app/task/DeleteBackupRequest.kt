/*
 * Type 0 takes a Boolean dialog result and cancels the held tasks when it is true; other types
 * fill a RequestBuilder for the backup delete route.
 */
package app.task

import app.fade.RequestBuilder
import app.mime.ViewUtils.setJsonBody
import com.dalmerix.cloud.bean.SdBackupTaskModel as McTaskModel
import app.task.CancelAllTaskFragment as DeviceBindFragment

class DeleteBackupRequest(
    private val fragment: DeviceBindFragment,
    val ids: ArrayList<McTaskModel>,
    private val type: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (type == 0) {
            if (p1 as Boolean) { //确认后取消所选任务
                fragment.startCancelAll(ids, true)
            }
        } else {
            // The request carries the login token and device id as query parameters and the device
            // token plus the full task list as the JSON body; device!! throws if no device is set.
            val configure = p1 as RequestBuilder
            configure.addHeader("x-service", "air-cloud")
            configure.addHeader("x-route", "/aircloud/v1/plug/backup/delete")
            configure.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.loginToken)
            configure.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
            setJsonBody(configure,
                "kid" to fragment.mainViewModel.deviceToken,
                "idList" to ids)
        }
    }
}

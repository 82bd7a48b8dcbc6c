package app.web

import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity

/**
 * Body of the process screen's requests, all signed with the device token: kind 0 the
 * manageAppList call that closes every running app (action 0, the stop action of the single-app
 * manage call), other kinds the app list.
 */
class AppListRequestBlock(
    private val activity: ProcessManagementActivity,
    private val kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        if (kind == 0) {
            request.setJsonBody("kid" to activity.viewModel.deviceToken, "action" to 0)
        } else {
            request.setJsonBody("kid" to activity.viewModel.deviceToken)
        }
    }
}

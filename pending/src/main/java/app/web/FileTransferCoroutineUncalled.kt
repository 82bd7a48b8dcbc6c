// FileTransferCoroutine.openMappedPort: nothing calls it, and it needs members and classes no file
// holds (WebActivity.deviceViewModel()/loadPage(port, path), PortMappedQuery). Its body stands here
// unchanged and stays out of the build (stay_out.txt).
package app.web

import com.dalmerix.cloud.R
import com.drake.net.internal.NetDeferred as ResultDeferred
import com.dalmerix.cloud.bean.PortMappedResult
import com.dalmerix.cloud.ui.activity.WebActivity
import app.log.LogHelper
import app.net.http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal object FileTransferCoroutineUncalled {
    suspend fun openMappedPort(
        activity: WebActivity,
        port: Int,
        path: String,
        target: String,
        scope: CoroutineScope
    ) {
        val query = PortMappedQuery(port, 1, activity, target)
        val result = ResultDeferred(
            scope.async(Dispatchers.IO) { query.execute() }
        ).await() as PortMappedResult
        // A mapped port of 0 means the app is not ready: a warning is shown and no page is loaded.
        if (result.port_mapped == 0) {
            LogHelper.showToastRes(R.string.home_app_prepare_warn)
        } else {
            var targetPort = port
            // Remote access to these device types goes through the mapped port
            if (ServerConfig.host != "127.0.0.1") {
                val device = activity.deviceViewModel().device
                // A null device or a type outside this list keeps the requested port, even off
                // localhost.
                if (listOf("P1", "P2", "X3").contains(device?.deviceType)) {
                    targetPort = result.port_mapped
                }
            }
            activity.loadPage(targetPort, path)
        }
    }
}

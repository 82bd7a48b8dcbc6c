/*
 * Fetches the app list and updates ProcessManagementActivity from the results. loadAppListPolling
 * first awaits the manage-list request and drops its result. It then keeps fetching the app list
 * until no entry has status 1, and at that point hands off to activity.loadProcesses.
 * loadAppListOnce fetches the list a single time and switches the screen between its empty and
 * content states. Each request runs through async with the glideLoad context and is awaited
 * through RequestDeferred, and each result is cast to AppListResult.
 */
package app.web

import app.backup.ApiRequestCoroutine
import app.net.http.ServerConfig
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import com.drake.net.internal.NetDeferred as RequestDeferred
import ui.glideLoad
import ui.prependAppPrefix
import com.drake.brv.utils.models

/** Sends the manage request, then polls the app list every second until no app is running. */
suspend fun CoroutineScope.loadAppListPolling(activity: ProcessManagementActivity) {
    RequestDeferred(
        async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = ApiRequestCoroutine(
                prependAppPrefix("/aircloud/v1/appstore/app/manageAppList", StringBuilder()),
                AppListRequestBlock(activity, 0),
                null,
                5
            )
        )
    ).await()
    // The only exit is the return below, so a list that keeps any entry with status 1 keeps the
    // loop running at one fetch per second plus request time.
    while (true) {
        val result = RequestDeferred(
            async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = ApiRequestCoroutine(ServerConfig.appListUrl(), AppListRequestBlock(activity, 1), null, 6)
            )
        ).await() as AppListResult
        // Example: statuses [1, 0] keep polling, while [0, 0] or an empty list reload the
        // processes and end the loop.
        if (result.app_list.filter { it -> it.status == 1 }.isEmpty()) {
            activity.loadProcesses()
            return
        }
        delay(1000)
    }
}

suspend fun CoroutineScope.loadAppListOnce(activity: ProcessManagementActivity) {
    val result = RequestDeferred(
        async(
            glideLoad(Dispatchers.IO, Dispatchers.IO),
            block = ApiRequestCoroutine(ServerConfig.appListUrl(), AppListRequestBlock(activity, 2), null, 7)
        )
    ).await() as AppListResult
    // An empty list makes the layout interactive and disables Close all in dialog_text colour;
    // otherwise the button becomes enabled and blue.
    if (result.app_list.isEmpty()) {
        activity.binding.state.showEmpty()
        activity.setLayoutInteractive(true)
        activity.binding.tvCloseAll.run {
            isEnabled = false
            setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.dialog_text
                )
            )
        }
    } else {
        activity.binding.state.showContent()
        activity.setLayoutInteractive(false)
        activity.binding.tvCloseAll.run {
            isEnabled = true
            setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.blue
                )
            )
        }
        // Only installed apps become rows: of three apps with one installed, the list shows one
        // row, and if none is installed the content state still shows, with no rows.
        activity.binding.rvProcess.models = (result.app_list.filter { appModel -> appModel.is_install == true })
    }
}

/*
 * Opens a chosen app from the home screen by chaining suspend network steps, each run on an IO
 * async and awaited through DeferredResult before the next step starts. launchPortMapping fetches
 * a mapped port and opens a web view, and launchOpenClawConfig fetches app detail, adds a token
 * for the "openclaw" app, then hands off to launchWhenInstalled. launchWhenInstalled chooses an
 * action from the install flag and status. For status 0 it shows a loading dialog while
 * waitUntilReady sends a start request and polls until the app is ready or fails.
 */
package app.home

import android.util.Log
import app.dialog.showLocalSwitchFailDialog
import app.net.DeferredResult
import app.net.executePortMapping
import app.net.executeRequest
import app.net.http.ServerConfig
import app.serializer.OpenClawConfigModel
import app.util5.ensureLogger
import app.util5.logError
import app.util5.logger
import app.util5.runTask
import app.log.LogHelper.Companion.showToastRes
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.PortMappedResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * The mapping request must finish before anything is shown, since the returned port decides
 * whether the web app opens at all.
 */
internal suspend fun launchPortMapping(fragment: AllFuncFragment, app: AppModel, appInfo: AppInfoModel, coroutineScope: CoroutineScope) {
    val request = portMappingRequest(fragment, app, appInfo)
    val portMappedResult: PortMappedResult = DeferredResult(
        coroutineScope.async(Dispatchers.IO + SupervisorJob()) { executePortMapping(request) }
    ).await()

    // A port of 0 means no mapping was made, so the user gets a warning and appInfo keeps its old
    // port.
    if (portMappedResult.port_mapped == 0) {
        showToastRes(R.string.home_app_prepare_warn)
        return
    }

    // The port is written into the caller's appInfo so that openWebApp receives the mapped value.
    appInfo.port_mapped = portMappedResult.port_mapped
    fragment.openWebApp(app, appInfo)
}

internal suspend fun launchOpenClawConfig(fragment: AllFuncFragment, app: AppModel, coroutineScope: CoroutineScope) {
    val detailUrl = ServerConfig.appDetailUrl()
    val detailRequest = appDetailRequest(fragment, app)
    // The detail is fetched for every app, because launchWhenInstalled needs its install flag,
    // status and index.
    val appDetail: AppInfoModel = DeferredResult(
        coroutineScope.async(Dispatchers.IO + SupervisorJob()) { executeRequest<AppInfoModel>(detailUrl, detailRequest) }
    ).await()

    if (app.appid == "openclaw") {
        // OpenClaw app, read config for token injection
        val configUrl = "${ServerConfig.baseUrl}/clientproxy/docker/v1/openclaw/config/read"
        val configRequest = openClawConfigRequest(fragment)
        val config: String = DeferredResult(
            coroutineScope.async(Dispatchers.IO + SupervisorJob()) { executeRequest<String>(configUrl, configRequest) }
        ).await()

        // Every failure path gives null: a missing responseInfo, a nonzero error_code or a parse
        // exception. A null config skips the token step, and the launch still goes ahead.
        val configModel = try {
            val responseInfo = JSONObject(config).optJSONObject("responseInfo")
            if (responseInfo != null) {
                val errorCode = responseInfo.optInt("error_code", -1)
                if (errorCode == 0) {
                    val data = responseInfo.optJSONObject("data")
                    val configStr = data?.optString("config") ?: ""
                    // One KEY=VALUE entry per line
                    val params = configStr.lineSequence()
                        .mapNotNull { line ->
                            val separator = line.indexOf('=')
                            // Lines with no '=' or with '=' first are dropped, and later duplicate
                            // keys replace earlier ones. For example, "CONFIG_GATEWAY_TOKEN= abc "
                            // gives key "CONFIG_GATEWAY_TOKEN" and value " abc ", which is trimmed
                            // below.
                            if (separator <= 0) null else line.substring(0, separator).trim() to line.substring(separator + 1)
                        }
                        .toMap()
                    // Missing keys become empty strings, so both flags default to false. The flags
                    // match "true" in any letter case.
                    OpenClawConfigModel(
                        params["CONFIG_GATEWAY_TOKEN"].orEmpty().trim(),
                        params["CONFIG_MINIMAX_ENABLED"].orEmpty().trim().equals("true", true),
                        params["CONFIG_OPENAI_ENABLED"].orEmpty().trim().equals("true", true)
                    )
                } else {
                    logError("openclaw config error: ${responseInfo.optInt("error_code")} ${responseInfo.optString("message")}")
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            ensureLogger()
            logger.log(Log.ERROR, "openclaw config parse failed", e)
            null
        }

        if (configModel != null) {
            // If both providers are disabled, the user sees a dialog and the app is not launched.
            if (!configModel.openaiEnabled && !configModel.minimaxEnabled) {
                fragment.showLocalSwitchFailDialog(
                    R.string.app_openclaude_config_message,
                    R.string.app_openclaude_config_title,
                    R.string.btn_got_it
                )
                return
            }
            // The token is appended after a '#', which changes the index that the later open call
            // uses.
            appDetail.index = appDetail.index + "#token=${configModel.gatewayToken}"
        }
    }

    launchWhenInstalled(fragment, app, appDetail)
}

internal fun launchWhenInstalled(fragment: AllFuncFragment, app: AppModel, appInfo: AppInfoModel) {
    // An app that is not installed never reaches the status check, and a device connection check
    // runs instead.
    if (!appInfo.is_install) {
        showToastRes(R.string.home_app_uninstall)
        fragment.checkDeviceConnection()
        return
    }

    // Only statuses 0, 1, 3, 4 and 5 to 7 have a branch here, and any other status does nothing.
    when (appInfo.status) {
        0 -> {
            val message = fragment.getString(R.string.home_app_starting)
            val context = fragment.requireContext()
            // The block's receiver is passed to waitUntilReady as the scope for its requests.
            runTask(fragment, LoadingDialog(context, message)) {
                waitUntilReady(fragment, app, appInfo, this)
            }
        }
        1 -> AllFuncFragment.openAppInternal(fragment, app, appInfo)
        3 -> showToastRes(R.string.home_app_updating)
        4 -> showToastRes(R.string.home_app_uninstalling)
        5, 6, 7 -> showToastRes(R.string.task_fail)
    }
}

internal suspend fun waitUntilReady(fragment: AllFuncFragment, app: AppModel, appInfo: AppInfoModel, coroutineScope: CoroutineScope) {
    val startUrl = ServerConfig.appStartUrl()
    val startRequest = appStartRequest(fragment, app)
    // The start response is awaited but not used, and polling begins only after it returns.
    DeferredResult(
        coroutineScope.async(Dispatchers.IO + SupervisorJob()) { executeRequest<String>(startUrl, startRequest) }
    ).await()

    // Poll every second until the app reports status 1
    while (true) {
        val statusUrl = ServerConfig.appDetailUrl()
        val statusRequest = appStatusRequest(fragment, app)
        val updatedAppInfo: AppInfoModel = DeferredResult(
            coroutineScope.async(Dispatchers.IO + SupervisorJob()) { executeRequest<AppInfoModel>(statusUrl, statusRequest) }
        ).await()

        // Status 1 ends the loop and a failure status (5, 6, 7) ends the wait with an error.
        // Any other status waits 1000 ms and asks again.
        if (updatedAppInfo.status == 1) break
        if (updatedAppInfo.status in 5..7) {
            showToastRes(R.string.task_fail)
            return
        }

        delay(1000)
    }

    // The app opens with the appInfo that was passed in, not with the polled copy.
    AllFuncFragment.openAppInternal(fragment, app, appInfo)
}

package app.home

import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.setJsonBody
import app.net.executeRequest
import app.net.http.ServerConfig
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opening an app of the app center, by form (the steps stand in AppLaunchCoroutine.kt):
 * (app, page, continuation): its detail and config, then by its status (launchOpenClawConfig);
 * (page, app, continuation, 10): a stopped app is started and polled until it runs (waitUntilReady);
 * (detail, page, app, continuation): on a remote address, the port the device maps for it (launchPortMapping).
 */
class AppLaunchCoroutine private constructor(
    private val kind: Int,
    private val fragment: AllFuncFragment,
    private val app: AppModel,
    private val info: AppInfoModel?,
) : suspend (CoroutineScope) -> Unit {

    constructor(app: AppModel, fragment: AllFuncFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(0, fragment, app, null)

    constructor(fragment: AllFuncFragment, app: AppModel, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) :
        this(kind, fragment, app, null)

    constructor(info: AppInfoModel, fragment: AllFuncFragment, app: AppModel, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(1, fragment, app, info)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> launchOpenClawConfig(fragment, app, scope)
            1 -> launchPortMapping(fragment, app, info!!, scope)
            else -> {
                val detail: AppInfoModel = withContext(Dispatchers.IO) { executeRequest(ServerConfig.appDetailUrl(), appDetailRequest(fragment, app)) }
                waitUntilReady(fragment, app, detail, scope)
            }
        }
    }
}

/** The tunnel's answer for an app's port on the loopback address: mapped, the app opens; else it is not ready yet. */
class PortMappedCallback(
    private val fragment: AllFuncFragment,
    private val app: AppModel,
    private val info: AppInfoModel,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(mapped: Boolean) {
        if (mapped) fragment.openWebApp(app, info) else LogHelper.showToastRes(R.string.home_app_prepare_warn)
    }
}

// The app center's request bodies (device calls, named by the page's device token).
internal fun appDetailRequest(fragment: AllFuncFragment, app: AppModel): RequestBuilder.() -> Unit =
    { setJsonBody("kid" to fragment.viewModel.kid, "appid" to app.appid) }

internal fun appStatusRequest(fragment: AllFuncFragment, app: AppModel) = appDetailRequest(fragment, app)

internal fun appStartRequest(fragment: AllFuncFragment, app: AppModel): RequestBuilder.() -> Unit =
    { setJsonBody("kid" to fragment.viewModel.kid, "appid" to app.appid, "action" to 1) }

internal fun openClawConfigRequest(fragment: AllFuncFragment): RequestBuilder.() -> Unit =
    { setJsonBody("kid" to fragment.viewModel.kid) }

internal fun portMappingRequest(fragment: AllFuncFragment, app: AppModel, appInfo: AppInfoModel): RequestBuilder.() -> Unit =
    { setJsonBody("kid" to fragment.viewModel.kid, "appid" to app.appid, "port" to appInfo.port) }

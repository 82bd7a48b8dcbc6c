package app.home

import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.setJsonBody
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.PortMappedResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Opening an app of the app center, by form. (app, page, continuation): the app's detail is read;
 * not installed: a toast and the app list is checked again; stopped (status 0): started as below;
 * running (1): it opens; updating, uninstalling or failed (3, 4, 5-7): a toast.
 * (page, app, continuation, 10): the app is started, then its detail asked for every second until
 * it runs; then it opens. (detail, page, app, continuation): on a remote address, the port the
 * device maps for the app; 0 means it is not ready yet (a toast), else the app opens on it.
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
            0 -> {
                val detail = detail()
                if (!detail.is_install) {
                    LogHelper.showToastRes(R.string.home_app_uninstall)
                    fragment.checkDeviceConnection()
                    return
                }
                when (detail.status) {
                    0 -> startAndOpen(detail)
                    1 -> AllFuncFragment.resolveAndOpenApp(fragment, app, detail)
                    3 -> LogHelper.showToastRes(R.string.home_app_updating)
                    4 -> LogHelper.showToastRes(R.string.home_app_uninstalling)
                    5, 6, 7 -> LogHelper.showToastRes(R.string.task_fail)
                }
            }
            1 -> {
                val info = info!!
                val mapped = request<PortMappedResult>("/aircloud/v1/appstore/app/port_mapping",
                    "kid" to fragment.viewModel.kid, "appid" to app.appid, "port" to info.port)
                if (mapped.port_mapped == 0) {
                    LogHelper.showToastRes(R.string.home_app_prepare_warn)
                    return
                }
                info.port_mapped = mapped.port_mapped
                fragment.openWebApp(app, info)
            }
            else -> startAndOpen(detail())
        }
    }

    private suspend fun detail(): AppInfoModel =
        request("/aircloud/v1/appstore/app/detail", "kid" to fragment.viewModel.kid, "appid" to app.appid)

    private suspend fun startAndOpen(detail: AppInfoModel) {
        request<Unit>("/aircloud/v1/appstore/app/manage", "kid" to fragment.viewModel.kid, "appid" to app.appid, "action" to 1)
        var current = detail()
        while (current.status != 1) {
            delay(1000)
            current = detail()
        }
        AllFuncFragment.resolveAndOpenApp(fragment, app, current)
    }

    private suspend inline fun <reified T> request(path: String, vararg body: Pair<String, Any?>): T {
        val request = RequestBuilder()
        request.setPath(path)
        request.setJsonBody(*body)
        return withContext(Dispatchers.IO) { request.execute<T>() }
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

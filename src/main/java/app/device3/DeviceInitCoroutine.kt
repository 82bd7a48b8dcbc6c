/*
 * Runs the connection setup for a device as one suspend call. Each step starts a request with
 * scope.async, waits for it, and casts the result to the model it expects. When
 * mainViewModel.lastLoginType is true, it loads local device info, stores the device with its ip,
 * alias and domain, updates the first history entry, fetches the support string, builds an error
 * map in the app language and reads the user's role. Otherwise it only fetches device info and the
 * support string. Both paths then parse the support string's "func" object into
 * FeatureFlags.functionCache and bind follow-up setup tasks, picked by FeatureFlags.isEnabled().
 */
package app.device3

import ui.glideLoad
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.album.ui.AlbumRecognizeTask
import app.backup.ErrorDetailAction as ActionHandler
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.ErrorDetailResult
import com.dalmerix.cloud.bean.LocalDeviceInfoModel
import com.dalmerix.cloud.bean.LocalTransferDetailResult
import com.dalmerix.cloud.bean.LocalUserModel
import com.tencent.mmkv.MMKV
import app.mime.P2pTunnel
import app.global.AppGlobals
import app.mime.getDeviceIcon
import app.mime.saveLoginDevice
import app.mime.FeatureFlags
import app.mime.LocalHistory
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.player.DeviceRequest
import app.log.LogHelper
import java.net.URL

/**
 * Holds no state of its own: everything it writes goes to the fragment, its mainViewModel, MMKV or
 * global singletons such as P2pTunnel and FeatureFlags.
 */
class DeviceInitCoroutine(private val viewModel: ConnectFragment) {
    /**
     * The requests run one after another, never in parallel, because each await finishes before
     * the next async starts. A failed request or a bad cast outside the two try blocks throws out
     * of run.
     */
    suspend fun run(scope: CoroutineScope) {
        val devInfo: DeviceInfoModel
        var support = ""
        LogHelper.logD("xxx DEVICE_INFO start")
        if (viewModel.mainViewModel.lastLoginType) {
            // An https base url gets a timeout value of 10 and any other url gets 3.
            val timeout = if (AppGlobals.baseUrl.startsWith("https")) 10L else 3L
            val localDeviceInfoModel = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(DeviceRequest(viewModel, timeout, 1), null, 10)
                )
            ).await() as LocalDeviceInfoModel
            val deviceModel = DeviceModel(
                localDeviceInfoModel.deviceName, localDeviceInfoModel.deviceType,
                localDeviceInfoModel.deviceId, sn = localDeviceInfoModel.sn,
                uuid = localDeviceInfoModel.uuid
            )
            // The device must be set before the ip, alias and domain writes below, because they go
            // through device?. and are skipped when it is null.
            viewModel.getMainViewModel().device = deviceModel
            // Saved once here and again after ip, alias and domain are filled in, so the stored
            // device also has those fields.
            saveLoginDevice(viewModel.mainViewModel.device)
            // binding!! throws if the fragment's views are already gone.
            viewModel.binding!!.tvDevice.text = localDeviceInfoModel.deviceName
            viewModel.binding!!.ivDevice.setImageResource(getDeviceIcon(viewModel.mainViewModel.device))
            val tunnelServer = localDeviceInfoModel.pgTunnelServer
            // Tunnel endpoints change only when the response has a tunnel server, so earlier
            // values stay otherwise.
            if (tunnelServer != null) {
                P2pTunnel.instance.relayHost = tunnelServer.p2pEndpoint
                P2pTunnel.instance.p2pHost = tunnelServer.p2pTunnelEndpoint
            }
            // Without a ".com" base url the device is reached directly by the url's host
            if (!AppGlobals.baseUrl.endsWith(".com")) {
                // URL throws MalformedURLException for a base url it cannot parse, and nothing
                // here catches it.
                val nl = URL(AppGlobals.baseUrl)
                LogHelper.logD("xxx update ip:${nl.host}")
                viewModel.getMainViewModel().device?.ip = nl.host
            } else {
                val deviceInfo = DeferredAwaiter(
                    scope.async(
                        glideLoad(Dispatchers.IO, Dispatchers.IO),
                        block = RequestTask(ConnectClickHandler(viewModel, 10), null, 11)
                    )
                ).await() as DeviceInfoModel
                // With a ".com" base url, the ip comes from the device info's wired WAN address
                // instead.
                viewModel.getMainViewModel().device?.ip = deviceInfo.wan_wired_ip
                LogHelper.logD("xxx update remote ip:${deviceInfo.wan_wired_ip}")
            }
            val localTransferDetailResult = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(ConnectClickHandler(viewModel, 11), null, 12)
                )
            ).await() as LocalTransferDetailResult
            // Status 1 copies alias and domain. Any other status sets both to empty strings, so
            // values from an earlier device do not remain.
            if (localTransferDetailResult.status == 1) {
                viewModel.getMainViewModel().device?.alias = localTransferDetailResult.alias
                viewModel.getMainViewModel().device?.domain = localTransferDetailResult.domain
            } else {
                viewModel.getMainViewModel().device?.alias = ""
                viewModel.getMainViewModel().device?.domain = ""
            }
            saveLoginDevice(viewModel.mainViewModel.device)
            // Only the first history entry is changed, and indexing it throws if the history is
            // empty.
            val localHistory = LocalHistory.loadLocalHistory()[0]
            localHistory.deviceName = localDeviceInfoModel.deviceName
            localHistory.deviceType = localDeviceInfoModel.deviceType
            localHistory.sn = localDeviceInfoModel.sn
            LocalHistory.saveLocalHistory(localHistory)
            LogHelper.logD("xxx FUNC_LIST start")
            support = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(AlbumRecognizeTask(viewModel, 29, localDeviceInfoModel), null, 7)
                )
            ).await() as String
            LogHelper.logD("xxx support:${support}")
            // Error messages in the app language, keyed by error code
            try {
                // This request uses Dispatchers.IO plus its own SupervisorJob. Any failure while
                // fetching or building the map is caught below, so setup goes on without a new
                // error map.
                val map = (DeferredAwaiter(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = RequestTask(ActionHandler(24), null, 8)
                    )
                ).await() as ErrorDetailResult).error_list
                val errMap: MutableMap<Int, String> = mutableMapOf()
                for (error in map) {
                    // The language is read again for every entry and defaults to "en". For
                    // example, "ko" picks err_msg_ko, and any code not listed falls back to
                    // err_msg_en.
                    val lang = MMKV.defaultMMKV().decodeString("app_language", "en")
                    val data = when (lang) {
                        "zh-CN" -> {
                            Pair(error.code, error.err_msg_cn)
                        }
                        "zh-TW" -> {
                            Pair(error.code, error.err_msg_tc)
                        }
                        "ko" -> {
                            Pair(error.code, error.err_msg_ko)
                        }
                        "ru" -> {
                            Pair(error.code, error.err_msg_ru)
                        }
                        "ja" -> {
                            Pair(error.code, error.err_msg_ja)
                        }
                        "es" -> {
                            Pair(error.code, error.err_msg_es)
                        }
                        "ar" -> {
                            Pair(error.code, error.err_msg_ar)
                        }
                        else -> {
                            Pair(error.code, error.err_msg_en)
                        }
                    }
                    // If two entries share a code, the later one overwrites the earlier.
                    errMap[data.first] = data.second
                }
                // The map is kept in memory on the app and also stored as JSON under "error_map".
                LogHelper.getApp().errorMap = errMap
                val gson = Gson().toJson(errMap)
                MMKV.defaultMMKV().encode("error_map", gson)
            } catch (exc: Exception) {
                exc.printStackTrace()
                LogHelper.logD("xxx local error map exception")
            }
            val localUserModel = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(ConnectClickHandler(viewModel, 12), null, 13)
                )
            ).await() as LocalUserModel
            // Role 1 means admin. retries is reset only after this whole branch has succeeded.
            viewModel.admin = localUserModel.role == 1
            viewModel.getMainViewModel().localUser = localUserModel
            viewModel.retries = 0
        } else {
            // Here devInfo comes from a different request, and the device, history and error map
            // are left untouched.
            devInfo = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(ConnectClickHandler(viewModel, 13), null, 14)
                )
            ).await() as DeviceInfoModel
            viewModel.getMainViewModel().device?.ip = devInfo.wan_wired_ip
            LogHelper.logD("xxx FUNC_LIST start")
            support = DeferredAwaiter(
                scope.async(
                    glideLoad(Dispatchers.IO, Dispatchers.IO),
                    block = RequestTask(AppUnitHandler(viewModel, 0, devInfo), null, 9)
                )
            ).await() as String
            LogHelper.logD("xxx support2:${support}")
        }
        // The "func" object of the support response holds the device's function list
        try {
            // If support has no "func" object, or is not a JSON object, the cast or func!! throws.
            // The error then goes to handleError and run returns without binding any setup task.
            val func = Gson().fromJson(support, JsonObject::class.java).get("func") as JsonObject?
            FeatureFlags.functionCache = func!!
        } catch (e: Exception) {
            LogHelper.logD("xxx FUNC_LIST ex")
            viewModel.handleError(e)
            return
        }
        // The port-info task is always bound, and its errors are only logged. isEnabled() is
        // checked after functionCache is set, and it decides which second task and error handler
        // are bound.
        viewModel.bindOnDestroyFragment(DeviceSetupCoroutine(viewModel, null, 5)).onError = { _, e -> LogHelper.logD("xxx getPortInfo ex:$e") }
        if (FeatureFlags.isEnabled()) {
            viewModel.bindOnDestroyFragment(DeviceSetupCoroutine(viewModel, null, 6)).onError = DeviceErrorHandler(viewModel, 5)
        } else {
            viewModel.bindOnDestroyFragment(DeviceSetupCoroutine(viewModel, null, 2)).onError = DeviceErrorHandler(viewModel, 4)
        }
    }
}

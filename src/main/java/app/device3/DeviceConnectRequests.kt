package app.device3

import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.fade.setClientConfig
import app.net.http.ServerConfig
import app.security.ResponseConverter
import app.util2.toMyType
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.DeviceStatusResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.ErrorDetailResult
import com.dalmerix.cloud.bean.FwOtaModel
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.LocalBindAccountInfoResult
import com.dalmerix.cloud.bean.LocalDeviceInfoModel
import com.dalmerix.cloud.bean.LocalTransferDetailResult
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.PortResult
import com.dalmerix.cloud.bean.SmartResult
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageStatusResult
import com.dalmerix.cloud.bean.TransferLibVersionModel
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ui.buildRequest
import ui.buildRequestOther
import ui.newPrimaryBuilder
import ui.newSecondaryBuilder
import ui.writeBodyB
import ui.writeBodyD
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf

// The device-connect requests of ConnectFragment's jobs (DeviceSetupCoroutine, DeviceInitCoroutine,
// initDisk). Each is launched as `async(..., block = X(builder, null, kind))`: the kind picks the
// path and the bean the reply is read into, the builder block adds the query, headers and body.
// Paths that no builder names (bind check, device status, disk list, system disk, bind info,
// device token, function list) are this project's choice, served by stubs/standin/DeviceRoutes.kt.

/** Path of the device's disk list (the connect screen's disk setup and disk init). */
const val DISK_LIST_PATH = "/gateway/api/v1/device/disk/get_list"

/** The cloud's function list of a device type and firmware version (query deviceType, version). */
val FUNC_LIST_URL get() = ServerConfig.baseUrl + "/app/api/cloud/v1/getFuncList"

/**
 * DeviceSetupCoroutine's requests (kinds as its steps launch them), and the device list's connect
 * to an older device through the cloud ((list, device, null, 1): the device becomes the current
 * one and the connect screen opens in place of every screen open, as after a bind).
 */
class CloudRequestContinuation(
    private val block: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    private var device: com.dalmerix.cloud.bean.DeviceModel? = null

    constructor(owner: BindListFragment, device: com.dalmerix.cloud.bean.DeviceModel, continuation: Any?, kind: Int) :
        this(owner, continuation, kind) {
        this.device = device
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 1) {
            val list = block as BindListFragment
            list.mainViewModel.device = device
            list.mainViewModel.lastLoginType = false
            app.mime.saveLoginDevice(device)
            com.tencent.mmkv.MMKV.defaultMMKV().encode("last_login_type", false)
            list.hostActivity.startAlone(ConnectFragment().apply { arguments = android.os.Bundle() })
            return Unit
        }
        val b = block as (RequestBuilder) -> Any?
        return when (kind) {
            4 -> scope.post<DiskListResult>(DISK_LIST_PATH, b)
            5 -> scope.post<SmartResult>("/gateway/api/v2/proxy", b)
            // Answered with an error code: 28011 the account is the device's admin, another code a
            // bound user, 10001 unbound (DeviceErrorHandler's last kind reads it).
            6 -> scope.post<Unit>("/app/api/cloud/v3/checkDeviceBind", b)
            15 -> scope.post<DeviceStatusResult>("/gateway/api/v1/device/dev/get_status", b)
            16 -> scope.post<LocalBindAccountInfoResult>("/app/api/cloud/v1/getLocalBindAccountInfo", b)
            17 -> scope.post<CheckInitResult>("/aircloud/v1/local/user/checkInit", b)
            18 -> scope.post<DeviceTokenResult>("/app/api/cloud/v3/getDeviceToken", b)
            20 -> scope.post<PortResult>("/gateway/api/v2/proxy", b)
            21 -> scope.post<StorageStatusResult>("/gateway/api/v2/proxy", b)
            22 -> scope.post<StorageListResult>("/gateway/api/v2/proxy", b)
            // The disk chosen by autoSetDisk becomes the system disk (disk_dev).
            26 -> scope.post<Unit>("/gateway/api/v1/device/disk/set_sys_disk", b)
            else -> throw IllegalArgumentException("CloudRequestContinuation kind $kind")
        }
    }
}

/** DeviceInitCoroutine's and initDisk's requests (kinds as they launch them). */
class RequestTask(
    private val block: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val b = block as (Any?) -> Any?
        return when (kind) {
            // The support text whose "func" object is the device's function list.
            7, 9 -> scope.get<String>(FUNC_LIST_URL, b)
            8 -> scope.get<ErrorDetailResult>(ServerConfig.baseUrl + "/user/other/v1/latestErrCodeDetail", b)
            10 -> scope.post<LocalDeviceInfoModel>("/gateway/api/v2/proxy", b)
            11, 14 -> scope.post<DeviceInfoModel>("/gateway/api/v1/device/dev/get_info", b)
            12 -> scope.post<LocalTransferDetailResult>("/fixer/v1/transfer/detail", b)
            13 -> scope.post<LocalUserModel>("/aircloud/v1/local/user/getUserInfo", b)
            23 -> scope.post<DiskListResult>(DISK_LIST_PATH, b)
            24 -> scope.post<Unit>("/gateway/api/v2/proxy", b)
            // The in-app transfer middleware's library version (ConnectFragment.checkTransferVersion).
            25 -> scope.get<TransferLibVersionModel>(ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/version", b)
            else -> throw IllegalArgumentException("RequestTask kind $kind")
        }
    }
}

/**
 * The connect screen's and the firmware screen's requests: (url, builder, null, kind) to a full url
 * (1 the device's latest domain by its alias, 2 the connection-failure report) and (builder, kind)
 * on the current base url (20 the latest firmware of the device, 28/29 the local account saves).
 */
class RequestCoroutine(
    private val url: String?,
    private val block: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    constructor(block: Any?, kind: Int) : this(null, block, null, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val b = block as (RequestBuilder) -> Any?
        return when (kind) {
            1 -> scope.post<LatestDomainResult>(url!!, b)
            2 -> scope.post<Unit>(url!!, b)
            20 -> scope.post<FwOtaModel>("/gateway/api/v1/device/dev/get_latest_fw_version", b)
            // The local account form's saves (LocalAccountSave): 28 an admin renames a user, 29 the
            // user renames the own account.
            28 -> scope.post<Unit>("/aircloud/v1/local/user/admin/editUser", b)
            29 -> scope.post<Unit>("/aircloud/v1/local/user/updateLocalUser", b)
            else -> throw IllegalArgumentException("RequestCoroutine kind $kind")
        }
    }
}

/** Whether the device is online in the cloud (status 0), asked while its Wi-Fi is set up over BLE. */
class DeviceStatusRequest(private val block: (RequestBuilder) -> Any?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        scope.post<com.dalmerix.cloud.bean.StatusInt>("/gateway/api/v1/device/dev/get_online_status", block)
}

/**
 * Which of a file protocol's shared folders still exist on the device (FileProtocolFragment3's
 * load): the device answers each path with is_exist and its display path.
 */
class PathStateRequest(private val fragment: FileProtocolFragment3, private val paths: List<String>) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        scope.post<List<com.dalmerix.cloud.bean.PathExistModel>>("/gateway/api/v2/proxy") { builder ->
            builder.addHeader("x-service", "air-cloud")
            builder.addHeader("x-route", "/aircloud/v1/basic/file/pathExist")
            builder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
            builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
            app.mime.ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid), Pair("paths", paths))
        }
}

/** A request's own client settings (timeouts) as the request builders set them (import app.device3.configure). */
fun RequestHelper.configure(block: (okhttp3.OkHttpClient.Builder) -> Any?) = setClientConfig(block)

/** POST on the primary builder, the block applied after the path and method (as DeviceApiCoroutine). */
private inline fun <reified T : Any> CoroutineScope.post(path: String, noinline block: (RequestBuilder) -> Any?): T {
    val builder = newPrimaryBuilder()
    builder.setPath(path)
    builder.method = 5
    coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
    block(builder)
    return builder.read(builder.buildRequest(typeOf<T>(), builder.requestBuilder))
}

/** GET with query parameters on the secondary builder. */
private inline fun <reified T : Any> CoroutineScope.get(url: String, noinline block: (FadeTransition) -> Any?): T {
    val fade = newSecondaryBuilder()
    fade.setPath(url)
    fade.method = 1
    coroutineContext.writeBodyD(CoroutineExceptionHandler, fade, null)
    block(fade)
    return fade.read(fade.buildRequestOther(T::class.java, fade.requestBuilder))
}

private inline fun <reified T : Any> RequestHelper.read(request: okhttp3.Request): T {
    val response = client.newCall(request).execute()
    try {
        return ResponseConverter.converterOf(response.request).convert(typeOf<T>().toMyType(false), response) as T
    } catch (th: Throwable) {
        if (th is CancellationException || th is NetException) throw th
        throw ConvertException(response, "An unexpected error occurred in the converter", th)
    }
}

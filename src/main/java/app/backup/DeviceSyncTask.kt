package app.backup

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppOtaModel
import com.dalmerix.cloud.bean.BcInfoModel
import com.dalmerix.cloud.bean.DeviceNickNameResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.ProfileResult
import com.peergine.tunnel.android.pgJniTunnel
import com.tencent.mmkv.MMKV
import app.player.UrlRequestTask
import app.files2.RequestTask
import app.serializer.DeviceTokenEvent
import app.serializer.FirmwareUpdateEvent
import app.serializer.UserUpdateEvent
import app.global.AppGlobals
import app.mime.P2pTunnel
import app.mime.saveLoginDevice
import app.mime.saveUserInfo
import app.net.http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import app.log.LogHelper
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import ui.glideLoad

class DeviceSyncTask(private val owner: MainFragment) {

    /** 查询并处理 App OTA 升级（status==1 更新 latestVersion，忽略已忽略版本） */
    suspend fun checkAppUpdate(scope: CoroutineScope) {
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(DeviceRequestConfigurator(owner, 1), null, 9))
        (NetDeferred(deferred).await() as AppOtaModel).let { result ->
            val ignoreVersion = MMKV.defaultMMKV().decodeString("app_ignore_version")
            if (result.status == 1) {
                owner.mainViewModel.latestVersion.postValue(result.versionInfo)
                // The dialog is skipped only when the stored ignored version equals this one. The
                // live data above is still updated, so the update stays visible elsewhere.
                if (ignoreVersion != result.versionInfo.version) {
                    owner.showAppUpdateDialog(result.versionInfo)
                }
            }
        }
    }

    /** 同步设备配置（不处理结果） */
    suspend fun syncDeviceConfig(scope: CoroutineScope) {
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(DeviceRequestConfigurator(owner, 2), null, 11))
        NetDeferred(deferred).await()
    }

    /** 连接 P2P 设备隧道（uuid 为空时先按 BC 获取 uuid → 查询版本 → Control → 添加 HTTP 端口映射） */
    suspend fun connectP2p(scope: CoroutineScope) {
        LogHelper.logDebug("xxx connectP2p device:" + owner.mainViewModel.device)
        owner.fileModel.deviceModel?.let { device ->
            if (device.uuid.isEmpty()) {
                val url = ServerConfig.baseUrl + "/app/api/cloud/v1/getDeviceInfoByBC"
                val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = UrlRequestTask(url, DeviceRequestConfigurator(owner, 6), null, 20))
                (NetDeferred(deferred).await() as BcInfoModel).let { result ->
                    owner.fileModel.deviceModel?.uuid = result.uuid
                }
                saveLoginDevice(owner.mainViewModel.device)
            }
        }
        // This re-reads deviceModel after the lookup above, so the tunnel uses the uuid that was
        // just filled in and cached.
        owner.fileModel.deviceModel?.let { device ->
            P2pTunnel.instance.running = true
            // The P2P connection is prepared: the cloud phone's screen copy may start (TelriBexUiHandler).
            ServerConfig.enabled = true
            val bean = P2pTunnel.instance
            val uuid = device.uuid
            val version = pgJniTunnel.OutVersion()
            LogHelper.logDebug("xxx p2p VersionGet:" + uuid)
            val iError = pgJniTunnel.VersionGet(version)
            if (iError != 0) {
                LogHelper.logDebug("xxx p2p VersionGet, iError=" + iError)
            } else {
                LogHelper.logDebug("xxx p2p pgJniTunnel.Version=" + version.sVersion)
            }
            // A failed version query or Control call is only logged. The port mapping is still
            // attempted.
            val iError2 = pgJniTunnel.Control(0, "")
            if (iError2 != 0) {
                LogHelper.logDebug("xxx p2p Control, iError=" + iError2)
            } else {
                LogHelper.logDebug("xxx p2p Control Success")
            }
            val outClientAddr = pgJniTunnel.OutClientAddr()
            LogHelper.logDebug("xxx p2p ConnectAddHttp remoteHttpPort:" + bean.remoteHttpPort + ",localHttpPort:8082")
            val iError3 = pgJniTunnel.ConnectAdd(
                "", uuid, 0, 0,
                "127.0.0.1:" + bean.remoteHttpPort,
                "127.0.0.1:8082", outClientAddr
            )
            if (iError3 != 0) {
                LogHelper.logDebug("xxx p2p ConnectAddHttp, iError=" + iError3)
            } else {
                LogHelper.logDebug("xxx p2p ConnectAddHttp Success")
            }
        }
    }

    /** 设备 Token 注册：获取 kid，存入 MMKV，发送事件后刷新 */
    suspend fun registerDeviceToken(scope: CoroutineScope) {
        owner.showLoading(true)
        val appUuid = MMKV.defaultMMKV().decodeString("app_uuid")
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(TokenDeviceRequestConfigurator(owner, appUuid, 0), null, 16))
        (NetDeferred(deferred).await() as DeviceTokenResult).let { result ->
            owner.fileModel.deviceToken = result.kid
            // The kid is kept in fileModel and MMKV before the event is posted. Listeners and the
            // data load that follows then see the new token.
            MMKV.defaultMMKV().encode("device_token", result.kid)
            EventBus.getDefault().post(DeviceTokenEvent())
            owner.onDeviceTokenReady()
            owner.loadDeviceData()
        }
    }

    /** 刷新设备最新域名（更新请求域名和设备域名） */
    suspend fun refreshLatestDomain(scope: CoroutineScope) {
        val url = ServerConfig.baseUrl + "/forward/v1/alias"
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = UrlRequestTask(url, DeviceRequestConfigurator(owner, 7), null, 21))
        (NetDeferred(deferred).await() as LatestDomainResult).let { result ->
            AppGlobals.setBaseUrl("https://" + result.domain)
            owner.fileModel.deviceModel?.domain = result.domain
        }
    }

    /** EFS 网盘状态检查（按 status 设置状态并清空 token，status==1 提示 file_efs_token_invalid，否则提示 file_efs_token_close） */
    suspend fun checkEfsStatus(scope: CoroutineScope) {
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(DeviceRequestConfigurator(owner, 8), null, 17))
        (NetDeferred(deferred).await() as EfsStatusResult).let { result ->
            owner.fileModel.efsEnabled = result.status == 1
            // The token is cleared whatever the status is. Only the toast text depends on it.
            owner.fileModel.efsToken = ""
            if (result.status == 1) {
                LogHelper.showToastRes(R.string.file_efs_token_invalid)
            } else {
                LogHelper.showToastRes(R.string.file_efs_token_close)
            }
        }
    }

    /** 注册设备信息到转码服务（不处理结果） */
    suspend fun setDeviceInfo(scope: CoroutineScope) {
        val url = ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=set_device_info"
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = UrlRequestTask(url, DeviceRequestConfigurator(owner, 10), null, 26))
        NetDeferred(deferred).await()
    }

    /** 释放转码任务 */
    suspend fun deinitTransfer(scope: CoroutineScope) {
        val url = ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=deinit"
        val body = PlainRequestBlock(0)
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = DeinitRequestTask(url, body, null, 0))
        NetDeferred(deferred).await()
        // The flag is cleared only after the deinit request returns without throwing.
        owner.fileModel.transferInitialized = false
    }

    /** 设备昵称更新（更新 deviceModel.deviceNickName 并缓存） */
    suspend fun updateDeviceNickName(scope: CoroutineScope) {
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(DeviceRequestConfigurator(owner, 11), null, 23))
        (NetDeferred(deferred).await() as DeviceNickNameResult).let { result ->
            LogHelper.logDebug("xxx updateDeviceNickName:" + result.deviceNickName)
            owner.fileModel.deviceModel?.deviceNickName = result.deviceNickName
            saveLoginDevice(owner.mainViewModel.device)
        }
    }

    /** 固件更新（完成后发送事件） */
    suspend fun updateFirmware(scope: CoroutineScope) {
        val url = ServerConfig.baseUrl + "/ota/v2/device/updateFW"
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = FirmwareRequestTask(url, DeviceRequestConfigurator(owner, 12), null, 1))
        NetDeferred(deferred).await()
        // The event is posted once the request completes. The response content is not checked.
        EventBus.getDefault().post(FirmwareUpdateEvent())
    }

    /** 用户信息更新（昵称/头像变更则发送事件，更新 userProfile 并缓存） */
    suspend fun updateUserInfo(scope: CoroutineScope) {
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO), block = RequestTask(DeviceRequestConfigurator(owner, 13), null, 24))
        (NetDeferred(deferred).await() as ProfileResult).let { result ->
            LogHelper.logDebug("xxx updateUserInfo:" + result)
            // With no cached profile, any non-null nickname counts as a change, so the first load
            // posts the event.
            if (owner.mainViewModel.profile?.nickName != result.nickName) {
                EventBus.getDefault().post(UserUpdateEvent(result.nickName))
            }
            // Each changed field gets its own event, so a nickname and an avatar change together
            // post two events.
            if (owner.mainViewModel.profile?.userImage != result.userImage) {
                EventBus.getDefault().post(UserUpdateEvent(avatar = result.userImage))
            }
            // The profile is replaced only after both comparisons, which need the previous values.
            owner.mainViewModel.profile = result
            saveUserInfo(result)
        }
    }
}

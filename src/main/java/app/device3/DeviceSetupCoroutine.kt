/*
 * Runs one of nine device-connection steps, picked by an integer kind, as a suspend block on the
 * caller's CoroutineScope. Each step starts an async request on that scope, awaits it through the
 * DeferredAwaiter wrapper and casts the result to the bean type it expects. It then updates shared
 * state (presenter.disk, mainViewModel.device, the device token, the global base URL, MMKV keys,
 * the P2pTunnel port) or reports through the presenter's showFailure, launchAction or
 * continueConnect. Some steps chain: autoSetDisk binds a kind 8 instance, and getDeviceStatus can
 * bind a kind 0 instance. Every branch that completes returns Unit.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import ui.glideLoad
import kotlinx.coroutines.SupervisorJob
import android.os.Bundle
import com.dalmerix.cloud.bean.CheckInitResult
import com.dalmerix.cloud.bean.DeviceStatusResult
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.LocalBindAccountInfoResult
import com.dalmerix.cloud.bean.PortResult
import com.dalmerix.cloud.bean.SmartResult
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageStatusResult
import com.tencent.mmkv.MMKV
import app.mime.saveLoginDevice
import app.mime.FeatureFlags
import app.global.AppGlobals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.log.LogHelper
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.net.http.ServerConfig
import app.mime.P2pTunnel
import java.util.ArrayList

/**
 * Implements the suspend (CoroutineScope) -> Any? function type, so an instance can be passed
 * wherever such a block is expected, for example to bindOnDestroyFragment.
 */
class DeviceSetupCoroutine(private val presenter: ConnectFragment, private val kind: Int) : suspend (CoroutineScope) -> Any? {

    /** The form the launch sites use: the second argument is the unused continuation. */
    constructor(presenter: ConnectFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(presenter, kind)

    /**
     * Any kind outside 0 to 7, including negative values, falls to resetDevice.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> autoSetDisk(scope)
            1 -> checkDeviceBind(scope)
            2 -> getDeviceStatus(scope)
            3 -> checkInitAndLogin(scope)
            4 -> getLatestDomain(scope)
            5 -> getPortInfo(scope)
            6 -> getStoragePool(scope)
            7 -> sendExpFeedback(scope)
            else -> resetDevice(scope)
        }
    }

    /**
     * Picks the disk to set up and stores it in presenter.disk, optionally runs a SMART check,
     * then chains the reset step.
     */
    private suspend fun autoSetDisk(scope: CoroutineScope): Any? {
        LogHelper.logDebug("xxx autoSetDisk start")
        val result = DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 7), null, 4)
            )
        ).await() as DiskListResult
        // An empty disk list and a list holding only external disks both end with the same failure
        // code 3.
        if (result.disk_list.isEmpty()) {
            presenter.showFailure(3)
            return Unit
        }
        // Only disks with is_external_disk == 0 remain, and their order comes from
        // SignalOrFreeComparator(1). That order decides which disk validDisks[0] picks below.
        val validDisks = result.disk_list.filter { it.is_external_disk == 0 }.sortedWith(
            SignalOrFreeComparator(1)
        )
        if (validDisks.isEmpty()) {
            presenter.showFailure(3)
            return Unit
        }
        // A disk flagged as the last system disk wins and skips the free-capacity check. Without
        // one, the first sorted disk is used.
        val system = validDisks.find { it.is_last_system_disk == 1 }
        if (system == null) {
            val freeDisk = validDisks[0]
            presenter.disk = freeDisk
            // The disk is stored before this check, so presenter.disk stays set even when the step
            // fails. For example, free_capacity 10485759 gives failure 5, while 10485760 passes.
            if (freeDisk.free_capacity < 10485760L) {
                presenter.showFailure(5)
                return Unit
            }
        } else {
            presenter.disk = system
        }
        // The SMART check only runs when the feature is enabled; a failed check falls through to the next step
        if (FeatureFlags.functionCache.has("smart_check")) {
            try {
                // The SupervisorJob replaces the scope's Job in the context, so this request is
                // not a child of the caller's job and its failure does not cancel it. The
                // exception still surfaces at await and reaches the catch below.
                val smartResult = DeferredAwaiter(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = CloudRequestContinuation(ConnectClickHandler(presenter, 8), null, 5)
                    )
                ).await() as SmartResult
                val checkStatus = smartResult.checkStatus
                // Only checkStatus 1 stops the flow with failure 11. Any other value continues to
                // the reset step.
                if (checkStatus == 1) {
                    val smartAttributes = smartResult.smartAttrbutes
                    val abnormalItems = ArrayList(smartAttributes)
                    presenter.showFailure(11)
                    return Unit
                }
            } catch (e: Exception) {
                LogHelper.logDebug("xxx smart检查异常，跳过")
            }
        }
        // Chains kind 8 (resetDevice) through bindOnDestroyFragment and attaches
        // DeviceErrorHandler(presenter, 0) as its error handler.
        presenter.bindOnDestroyFragment(DeviceSetupCoroutine(presenter, 8)).onError = DeviceErrorHandler(presenter, 0)
        return Unit
    }

    private suspend fun checkDeviceBind(scope: CoroutineScope): Any? {
        LogHelper.logDebug("xxx checkDeviceBind start")
        // Restores the global base URL to the server config value, since checkInitAndLogin and
        // getLatestDomain switch it to a device domain.
        AppGlobals.baseUrl = ServerConfig.baseUrl
        // The result is discarded. Only whether the await completes or throws matters.
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 9), null, 6)
            )
        ).await()
        return Unit
    }

    private suspend fun getDeviceStatus(scope: CoroutineScope): Any? {
        LogHelper.logDebug("xxx getDeviceStatus start")
        val result = DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 14), null, 15)
            )
        ).await() as DeviceStatusResult
        LogHelper.logDebug("xxx getDeviceStatus :" + result.disk_status.status)
        // Non-admin users get failure 4 for every listed code, and an unlisted code gives 0. For
        // example, 3001 maps to 7 for an admin and to 4 otherwise. Status 0 continues with
        // launchAction(null).
        when (result.disk_status.status) {
            0 -> presenter.launchAction(null)

            // For an admin, codes 3000 and 3014 start the disk auto-setup (kind 0) with
            // DeviceErrorHandler(presenter, 7).
            3000, 3014 -> if (presenter.admin) presenter.bindOnDestroyFragment(DeviceSetupCoroutine(presenter, 0)).onError = DeviceErrorHandler(presenter, 7) else presenter.showFailure(4)

            3001 -> presenter.showFailure(if (presenter.admin) 7 else 4)

            3015 -> presenter.showFailure(if (presenter.admin) 9 else 4)

            3017 -> presenter.showFailure(if (presenter.admin) 10 else 4)

            else -> presenter.showFailure(0)
        }
        return Unit
    }

    private suspend fun checkInitAndLogin(scope: CoroutineScope): Any? {
        // The check is best-effort: any exception here, including a failed cast, is logged and the
        // flow falls through to the login request.
        try {
            val resetLocalResult = DeferredAwaiter(
                scope.async(
                    Dispatchers.IO + SupervisorJob(),
                    block = CloudRequestContinuation(ConnectClickHandler(presenter, 15), null, 16)
                )
            ).await() as LocalBindAccountInfoResult
            // An empty alias skips the init check entirely and goes straight to login.
            if (resetLocalResult.device.alias.length > 0) {
                presenter.mainViewModel.device?.alias = resetLocalResult.device.alias
                presenter.mainViewModel.device?.domain = resetLocalResult.device.domain
                saveLoginDevice(presenter.mainViewModel.device)
                // The new base URL is set before the init check starts and stays set whatever that
                // check returns.
                AppGlobals.setBaseUrl("https://" + resetLocalResult.device.domain)
                val checkResetResult = DeferredAwaiter(
                    scope.async(
                        Dispatchers.IO + SupervisorJob(),
                        block = CloudRequestContinuation(ConnectClickHandler(presenter, 16), null, 17)
                    )
                ).await() as CheckInitResult
                // Both flags must be true to divert to the reset screen. Otherwise the flow logs
                // in as usual.
                if (checkResetResult.isOldDevice && checkResetResult.isNeedResetAccount) {
                    presenter.mainViewModel.device?.isOldDevice = true
                    presenter.mainViewModel.device?.isNeedResetAccount = true
                    presenter.mainViewModel.device?.needResetAccount = checkResetResult.needResetAccount
                    presenter.mainViewModel.device?.resetToken = checkResetResult.resetToken
                    // If device is null, the ?. assignments above are skipped and !! throws, which
                    // the catch turns into the login path.
                    val deviceList = presenter.mainViewModel.device!!
                    val bundle = Bundle()
                    bundle.putParcelable("device", deviceList)
                    val resetLocalFragment = ResetLocalFragment()
                    resetLocalFragment.arguments = bundle
                    presenter.startFragment(resetLocalFragment)
                    presenter.showFailure(0)
                    return Unit
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            System.out.println("xxx CHECK_INIT fail")
        }
        // decodeString returns null when the key is absent, and that null is passed on unchanged
        // to CloudRequestLambda.
        val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
        LogHelper.logDebug("xxx LOGIN_DEVICE start")
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(CloudRequestLambda(presenter, 1, uuid), null, 18)
            )
        ).await().let { presenter.mainViewModel.deviceToken = (it as DeviceTokenResult).kid
            MMKV.defaultMMKV().encode("device_token", it.kid)
            presenter.continueConnect()
        }
        return Unit
    }

    private suspend fun getLatestDomain(scope: CoroutineScope): Any? {
        val url = ServerConfig.baseUrl + "/forward/v1/alias"
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = RequestCoroutine(url, ConnectClickHandler(presenter, 17), null, 1)
            )
        ).await().let {
            // The base URL and device domain are updated before status is checked, so they change
            // even when status is 0 and the step reports failure 0. Any nonzero status continues.
            AppGlobals.setBaseUrl("https://" + (it as LatestDomainResult).domain)
            presenter.mainViewModel.device?.domain = it.domain
            if (it.status == 0) {
                presenter.showFailure(0)
            } else {
                presenter.continueConnect()
            }
        }
        return Unit
    }

    private suspend fun getPortInfo(scope: CoroutineScope): Any? {
        LogHelper.logDebug("xxx getPortInfo start")
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 19), null, 20)
            )
        ).await().let {
            // The nginx port from the response is written to the P2pTunnel singleton. Nothing else
            // uses this result.
            P2pTunnel.instance.port = (it as PortResult).nginx_port
        }
        return Unit
    }

    private suspend fun getStoragePool(scope: CoroutineScope): Any? {
        LogHelper.logDebug("xxx get storage_pool_status")
        val poolStatusResult = DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 20), null, 21)
            )
        ).await() as StorageStatusResult
        // Status 1 means the pool is running. isRaid1 is true only for the exact level "raid1",
        // and a null disk_list becomes an empty list.
        if (poolStatusResult.status == 1) {
            LogHelper.logDebug("xxx storage_pool running")
            val isRaid1 = poolStatusResult.level == "raid1"
            val diskList = poolStatusResult.disk_list ?: emptyList()
            presenter.launchAction(StorageDialogOpener(presenter, isRaid1, diskList, poolStatusResult))
            return Unit
        }
        LogHelper.logDebug("xxx get storage_pool_info")
        val storageListResult = DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 21), null, 22)
            )
        ).await() as StorageListResult
        val storageList = storageListResult.storage_list
        // The flag lives in the per-device MMKV store named by mmkvId() and reads as true when
        // never written.
        val isFirstStorage = MMKV.mmkvWithID(presenter.mainViewModel.mmkvId()).decodeBool("first_storage", true)
        // For example, an empty storage list with the flag unset opens FragmentAction(presenter,
        // 1), while a non-empty list or a false flag continues with launchAction(null).
        if (storageList.isEmpty() && isFirstStorage) {
            presenter.launchAction(FragmentAction(presenter, 1))
        } else {
            presenter.launchAction(null)
        }
        return Unit
    }

    private suspend fun sendExpFeedback(scope: CoroutineScope): Any? {
        val url = ServerConfig.baseUrl + "/fixer/v1/device/expFeedback"
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = RequestCoroutine(url, ConnectClickHandler(presenter, 23), null, 2)
            )
        ).await()
        return Unit
    }

    private suspend fun resetDevice(scope: CoroutineScope): Any? {
        DeferredAwaiter(
            scope.async(
                glideLoad(Dispatchers.IO, Dispatchers.IO),
                block = CloudRequestContinuation(ConnectClickHandler(presenter, 24), null, 26)
            )
        ).await()
        // Reached only after the request completes. If await throws, launchAction is not called.
        presenter.launchAction(null)
        return Unit
    }
}

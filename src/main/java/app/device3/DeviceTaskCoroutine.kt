package app.device3

import android.os.Bundle
import app.account.ActionLambda
import app.backup.MainFragment
import app.global.AppGlobals
import app.log.LogHelper
import app.mime.LocalHistory
import app.mime.saveLoginDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.PathExistModel
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.bean.ResetAccountResult
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import ui.glideLoad

/**
 * The device screens' jobs as they launch them (CloudTaskCoroutine(owner, value, null, kind)):
 * 11 the connect screen's last step (the user's own account on the device, then the main screen
 * and the step's follow-up), 12 which of a file protocol's shared folders still exist, 13 saves
 * them, 14 the reset-account form's new password (the device answers a device token).
 */
class DeviceTaskCoroutine(
    private val owner: Any?,
    private val value: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            11 -> finishConnect(scope, owner as ConnectFragment, value as () -> Unit)
            12 -> loadPathStates(scope, value as FileProtocolFragment3, owner as List<String>)
            13 -> savePaths(scope, owner as FileProtocolFragment3, value as String)
            14 -> resetAccount(scope, owner as ResetLocalFragment, value as String)
            else -> throw IllegalArgumentException("DeviceTaskCoroutine kind $kind")
        }
    }

    private suspend fun finishConnect(scope: CoroutineScope, fragment: ConnectFragment, callback: () -> Unit) {
        LogHelper.logDebug("xxx getLoginUserInfo start")
        val user = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            RequestTask(ConnectClickHandler(fragment, 12), null, 13).invoke(this)
        }).await() as LocalUserModel
        fragment.admin = user.role == 1
        fragment.mainViewModel.localUser = user
        fragment.retries = 0
        if (!fragment.isAdded) return
        // Over the connect screen, which stays under it (it handles an invalid device token; the lost disk's OK shows it again).
        fragment.hostActivity.start(MainFragment().apply { arguments = Bundle() })
        callback()
    }

    private suspend fun loadPathStates(scope: CoroutineScope, fragment: FileProtocolFragment3, paths: List<String>) {
        val states = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            PathStateRequest(fragment, paths).invoke(this)
        }).await() as List<PathExistModel>
        withContext(Dispatchers.Main) {
            fragment.paths.clear()
            fragment.paths.addAll(states)
            (fragment.binding.progressView as androidx.recyclerview.widget.RecyclerView).models = fragment.paths
        }
    }

    private suspend fun savePaths(scope: CoroutineScope, fragment: FileProtocolFragment3, paths: String) {
        DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            DeviceApiCoroutine(CloudRequestLambda(fragment, 5, paths), null, 29).invoke(this)
        }).await()
        LogHelper.showToastRes(R.string.save_success)
        // The DLNA page shows the folders kept, and its switch sends them, as does the page opened again from the list's row, whose model keeps them until its reload answers.
        fragment.parentFragmentManager.fragments.filterIsInstance<DlnaAccessFragment>().lastOrNull()?.apply { protocol.paths = paths; refreshData() }
        fragment.parentFragmentManager.fragments.filterIsInstance<FileProtocolFragment>().forEach { list -> list.binding?.rv?.models?.forEach { if (it is FileProtocolModel && it.service_type == fragment.protocol.service_type) it.paths = paths } }
        fragment.reloadProtocols()
        fragment.hostActivity.onBackPressed()
    }

    private suspend fun resetAccount(scope: CoroutineScope, fragment: ResetLocalFragment, password: String) {
        val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
        val result = DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            ApiCallCoroutine.resetAccount(this, ActionLambda(fragment, password, uuid, 26))
        }).await() as ResetAccountResult
        fragment.mainViewModel.device = fragment.device
        fragment.mainViewModel.deviceToken = result.kid
        fragment.mainViewModel.lastLoginType = true
        MMKV.defaultMMKV().encode("device_token", result.kid)
        MMKV.defaultMMKV().encode("last_login_type", true)
        saveLoginDevice(fragment.device)
        // The connect reads the saved local login ([0]): the reset account at the device's address, as the admin form saves its own.
        val address = AppGlobals.baseUrl.removePrefix("http://").removePrefix("https://").substringBefore('/')
        fragment.device.run { LocalHistory.saveLocalHistory(RemLocalModel(address, needResetAccount, "", deviceName, deviceType, sn, true)) }
        fragment.hostActivity.startAlone(ConnectFragment().apply { arguments = Bundle() })
    }
}

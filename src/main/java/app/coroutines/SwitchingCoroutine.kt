package app.coroutines

import app.account.NicknameEditFragment
import app.account.saveDeviceNickname
import app.account.saveProfileNickname
import app.account.saveWlanName
import app.account.showRemoteAuth
import app.storage.loadFreeDisks
import app.storage.loadStorageDetail
import app.login.ResetPasswordFragment
import app.login.resetLocalPassword
import app.task.ClearTasksFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Requests the screens launch when a setting is submitted ([kind] picks the screen): 23 saves the
 * name typed on the nickname screen ([first] the screen, [second] the name) the way the screen's
 * own submitName does, by its type: the device's nickname (1), the Wi-Fi name (2), else the
 * profile's. The (screen, continuation?, kind) form passes no second value.
 */
class SwitchingCoroutine(
    private val first: Any?,
    private val second: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(first: Any?, continuation: Continuation<*>?, kind: Int) : this(first, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            23 -> {
                val fragment = first as NicknameEditFragment
                val name = second as String
                when (fragment.type) {
                    // The socket's rename page names the socket on the socket cloud.
                    1 -> if (fragment is app.socket.ui.DeviceControlFragment) fragment.saveSocketName(name)
                        else scope.saveDeviceNickname(fragment, name)
                    2 -> scope.saveWlanName(fragment, name)
                    else -> scope.saveProfileNickname(fragment, name)
                }
            }
            // The remote access screen's switch turned on: the device opens remote access.
            10 -> {
                val fragment = first as app.account.AuthFragment
                fragment.showRemoteAuth(fragment.myCloudManager.openRemoteAccess().getOrThrow())
            }
            // The storage disk page's load (and its refresh button): its free disks.
            15 -> (first as app.storage.StorageDiskFragment).loadFreeDisks(scope)
            // The storage info page's load: the storage's detail and its disks.
            17 -> (first as app.storage.StorageInfoFragment).loadStorageDetail(scope)
            // The other tasks' running list (TaskListObserver 1): its state button reads "pause all"
            // while a task waits or runs, else "start all", as the transfer lists' toggleAll.
            21 -> {
                val running = (second as List<*>).any { (it as McTaskModel).status == 0 || it.status == 1 }
                (first as ClearTasksFragment).binding!!.deviceCallback.apply {
                    setText(if (running) R.string.task_pause_all else R.string.task_start_all)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(if (running) R.drawable.ic_pause_all else R.drawable.ic_start_all, 0, 0, 0)
                }
            }
            // The local password reset screen's save (LoginPageActions 2).
            1 -> scope.resetLocalPassword(first as ResetPasswordFragment)
            else -> throw IllegalArgumentException("SwitchingCoroutine kind $kind for $first")
        }
    }
}

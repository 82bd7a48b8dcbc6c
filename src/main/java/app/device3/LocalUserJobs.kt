package app.device3

import android.view.View
import app.fade.RequestBuilder
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.LocalDeviceUsersResult
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad

// The local user screen's list load, as it launches it: UserListSetupKt(fragment, null, 1).
typealias UserListSetupKt = LocalUserListLoad

/**
 * Loads the device's local users: role 1 into the admin list, the others into the guest list; the
 * empty view shows while there are no guests.
 */
class LocalUserListLoad(
    private val fragment: LocalUserManagerFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val block = ViewActionHandler(fragment, 2)
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            DeviceApiCoroutine(block, null, 24).invoke(this)
        }
        val users = (DeferredAwaiter(deferred).await() as LocalDeviceUsersResult).user_list
        if (!fragment.isAdded) return
        val (admins, guests) = users.partition { it.role == 1 }
        fragment.binding.rvAdmin.models = admins
        fragment.binding.rvGuest.models = guests
        fragment.binding.llEmpty.visibility = if (guests.isEmpty()) View.VISIBLE else View.GONE
    }
}

/** The local user screen's title bar (0 back, 1 the new-user form; the list reloads on its OK) under the screen's name. */
typealias TitleBarClickAction = ViewActionHandler

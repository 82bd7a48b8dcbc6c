/*
 * Runs a two-stage avatar update as suspending code. A kind other than 0 runs ErrorTextCallback
 * with mode 1 on the IO dispatcher, reads the avatar from the returned AvatarResult, and launches
 * a new continuation with kind 0 and that avatar. Kind 0 runs ErrorTextCallback with mode 0, then
 * writes the avatar into the profile, saves it through KvStore and posts a UserUpdateEvent. The
 * profile is changed only after the awaited task returns.
 */
package app.account

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.serializer.UserUpdateEvent
import app.ext.launchIO
import app.util.KvStore
import com.dalmerix.cloud.bean.AvatarResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

class AvatarUpdateContinuation(
    private val fragment: AccountFragment,
    private val userImage: String?,
    private val kind: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Stores the new avatar in the profile and broadcasts it
                val task = ErrorTextCallback(fragment, userImage, 0)
                DeferredAwaiter(scope.async(Dispatchers.IO + Dispatchers.IO) { task() }).await()
                val profile = fragment.mainViewModel.profile
                // When profile is null the assignment is skipped, but saveUserInfo still receives
                // null and the event is still posted.
                profile?.userImage = userImage
                KvStore.saveUserInfo(fragment.mainViewModel.profile)
                EventBus.getDefault().post(UserUpdateEvent(avatar = userImage))
            }
            else -> {
                // Runs the request, then applies the returned avatar
                val task = ErrorTextCallback(fragment, userImage, 1)
                val result = DeferredAwaiter(scope.async(Dispatchers.IO + Dispatchers.IO) { task() }).await()
                // A result that is not an AvatarResult throws ClassCastException here, before the
                // second stage starts.
                val avatar = (result as AvatarResult).avatar
                // The second stage runs in its own coroutine from launchIO and is not awaited by
                // this one.
                fragment.launchIO { AvatarUpdateContinuation(fragment, avatar, 0).invoke(this) }
            }
        }
    }
}

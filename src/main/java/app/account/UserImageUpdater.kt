/*
 * Runs an avatar upload off the main thread, then records the avatar. invoke wraps an
 * AvatarUploadTask in CloudApiCoroutine on the IO dispatcher and awaits it before branching on
 * kind.
 */
package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import com.dalmerix.cloud.bean.AvatarResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.serializer.UserUpdateEvent
import app.log.LogHelper
import app.files2.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.home.CloudApiCoroutine
import org.greenrobot.eventbus.EventBus
import ui.glideLoad
import app.mime.saveUserInfo
import ui.Helpers
// kind 0 saves the given image as the user image; kind 1 runs the upload task and then saves the returned avatar.
class UserImageUpdater(private val viewModel: BaseFragment, private val imageUrl: String, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * The continuation argument is dropped.
     */
    constructor(viewModel: BaseFragment, imageUrl: String, continuation: Any?, kind: Int) : this(viewModel, imageUrl, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        val uploader = AvatarUploadTask(viewModel, imageUrl, kind)
        // Any kind other than 0 takes 26 here and the re-dispatch branch below.
        val typeName = if (kind == 0) 25 else 26
        val destinationTypes = scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = CloudApiCoroutine(uploader, null, typeName))
        val result = DeferredAwaiter(destinationTypes).await()
        if (kind == 0) {
            // With a null profile the assignment is skipped, yet saving and the event still run.
            viewModel.mainViewModel.profile?.userImage = imageUrl
            saveUserInfo(viewModel.mainViewModel.profile)
            EventBus.getDefault().post(UserUpdateEvent(avatar = imageUrl))
        } else {
            // The result must be an AvatarResult or the cast throws.
            viewModel.attachRefreshFragment(null, UserImageUpdater(viewModel, (result as AvatarResult).avatar, 0))
        }
    }
}

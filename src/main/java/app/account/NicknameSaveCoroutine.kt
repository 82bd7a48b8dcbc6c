/*
 * Three suspend functions save an edited name from NicknameEditFragment. Each builds its request
 * with a DeviceRequestBuilder of kind 0, 1 or 2, runs it in async with Dispatchers.IO, and waits
 * for it before changing any local state. The device and profile versions then update the cached
 * object in mainViewModel and store it with KvStore. All three end by going back through
 * hostActivity.
 */
package app.account


import ui.Helpers
import app.mime.KvStore
import app.account.CloudApiCall as CallbackHolder
import app.serializer.UserUpdateEvent
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import ui.glideLoad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

suspend fun CoroutineScope.saveDeviceNickname(fragment: NicknameEditFragment, nickname: String) {
    val deferred = this.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = CallbackHolder(DeviceRequestBuilder(fragment, nickname, 0), null, 9))
    // If the await throws, the lines below never run, so the local nickname and the stored device
    // stay as they were.
    DeferredAwaiter(deferred).await()
    fragment.mainViewModel.device?.deviceNickName = nickname
    KvStore.saveLoginDevice(fragment.mainViewModel.device)
    fragment.setResult(null)
    fragment.hostActivity.onBackPressed()
}

suspend fun CoroutineScope.saveWlanName(fragment: NicknameEditFragment, nickname: String) {
    DeferredAwaiter(this.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = CallbackHolder(DeviceRequestBuilder(fragment, nickname, 1), null, 10))).await()
    fragment.hostActivity.onBackPressed()
}

suspend fun CoroutineScope.saveProfileNickname(fragment: NicknameEditFragment, nickname: String) {
    DeferredAwaiter(this.async(Helpers.glideLoad(Dispatchers.IO, Dispatchers.IO), block = CallbackHolder(DeviceRequestBuilder(fragment, nickname, 2), null, 11))).await()
    fragment.mainViewModel.profile?.nickName = nickname
    KvStore.saveUserInfo(fragment.mainViewModel.profile)
    // Posted only after the profile is saved, so subscribers receive the new nickname in the
    // event.
    EventBus.getDefault().post(UserUpdateEvent(nickname))
    fragment.hostActivity.onBackPressed()
}

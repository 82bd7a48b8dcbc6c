package app.device3

import android.os.Bundle
import app.fade.RequestBuilder
import app.global.AppGlobals
import app.mime.LocalHistory
import app.mime.ViewUtils
import app.mime.saveLoginDevice
import com.dalmerix.cloud.bean.DeviceTokenResult
import com.dalmerix.cloud.bean.RemLocalModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad

/**
 * The admin form's save (ResetPasswordClickListener 2, or ActionRunner 25 once the app id is made):
 * the typed name and password become the device's admin, and the device token it answers logs
 * this phone in locally; the connect screen then opens on the device, or for a user signed in to the
 * cloud, the device's bind page, in place of every screen open.
 */
class LocalSetAdminTask(
    private val fragment: LocalSetAdminFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val name = (fragment.binding.dirInput as ClearableEditText).text.toString()
        val password = (fragment.binding.editText as ClearableEditText).text.toString()
        val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
        val block = { builder: RequestBuilder ->
            ViewUtils.setJsonBody(
                builder, Pair("local_account", name), Pair("local_pwd", password), Pair("client_unique_key", uuid)
            )
        }
        val deferred = scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            DeviceApiCoroutine(block, null, 23).invoke(this)
        }
        val kid = (DeferredAwaiter(deferred).await() as DeviceTokenResult).kid
        val device = fragment.device
        fragment.mainViewModel.device = device
        fragment.mainViewModel.deviceToken = kid
        fragment.mainViewModel.lastLoginType = true
        MMKV.defaultMMKV().encode("device_token", kid)
        MMKV.defaultMMKV().encode("last_login_type", true)
        saveLoginDevice(device)
        val address = AppGlobals.baseUrl.removePrefix("http://").removePrefix("https://").substringBefore('/')
        LocalHistory.saveLocalHistory(
            RemLocalModel(address, name, "", device?.deviceName.orEmpty(), device?.deviceType.orEmpty(), device?.sn.orEmpty(), true)
        )
        // A user signed in to the cloud goes on to the device's bind page (fromType 3: the device and
        // the account), whose button binds it to the account and connects through the cloud.
        val next = if (fragment.mainViewModel.loginToken.isNotEmpty() && device != null) BindDeviceFragment().apply {
            arguments = Bundle().apply { putSerializable("device", device); putInt("fromType", 3) }
        } else ConnectFragment().apply { arguments = Bundle() }
        fragment.hostActivity.startAlone(next)
    }
}

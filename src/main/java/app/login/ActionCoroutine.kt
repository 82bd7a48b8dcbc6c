package app.login

import app.account.SettingsActionHandler
import app.mime.setJsonBody
import app.album.ui.ApiRequest
import app.album.ui.FaceAlbumFragment
import app.face.hideFaces
import android.widget.TextView
import app.device3.DeviceApiCoroutine
import app.device3.DeviceSettingFragment
import app.device3.DlnaAccessFragment
import androidx.fragment.app.Fragment
import app.device3.reloadProtocols
import com.dalmerix.cloud.bean.FileProtocolModel
import app.device3.FileProtocolFragment2
import app.device3.NetworkSettingsFragment
import app.device3.RemoteHelpFragment
import app.device3.requestRemoteHelpStatus
import app.fade.RequestBuilder
import app.net.http.ServerConfig
import com.kyleduo.switchbutton.SwitchButton
import app.device3.WlanToggleHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import backup.SdBackupFragment
import app.files2.deviceCall
import backup.BackupManager
import com.dalmerix.cloud.bean.SpaceListResult
import app.task.TaskListFragment
import app.task.requestDeleteTasks
import com.dalmerix.cloud.bean.UdTaskModel
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The settings switches' requests, launched when a switch flips ([kind] picks the screen; the
 * callers hang the switch-reverting error handler on the scope): 4 the SD-card backup, 5 the WLAN,
 * 7 DLNA, 8 the file-protocol service; and 3, the face list's hide of the selected faces; 1, a
 * transfer list's "clear" confirmed ([first] its finish flag, [second] the list): its tasks leave the
 * transfer service. Each sends its screen's proxy request (the builder the
 * screen's handler writes) with the new state; [first]/[second] are the screen and the state, in
 * the order each caller passes them.
 * 11: the home page's backup switch turned on while no space is known ([second] the HomeFragment):
 * the device's spaces (get_space_list, as the share-in screen loads them) go into the session, then
 * the backup starts in the system space.
 */
class ActionCoroutine(
    private val first: Any?,
    private val second: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> hideFaces(scope, first as FaceAlbumFragment)
            1 -> (second as TaskListFragment).let { scope.requestDeleteTasks(it, it.binding!!.rv.models.orEmpty().filterIsInstance<UdTaskModel>()) }
            4 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(4, first as SdBackupFragment, second as Boolean))
            5 -> ApiRequest().sendProxyCall(scope, WlanToggleHandler(first as NetworkSettingsFragment, second as Boolean, 1))
            7 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(5, second as DlnaAccessFragment, first as Boolean)).also { switched(second, second.protocol) }
            8 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(6, second as FileProtocolFragment2, first as Boolean)).also { switched(second, second.protocol) }
            11 -> {
                val fragment = second as app.home.HomeFragment
                val session = fragment.mainViewModel
                val result = withContext(Dispatchers.IO) {
                    deviceCall<SpaceListResult>("/gateway/api/v1/basic/file/get_space_list") { it.setJsonBody("kid" to session.kid) }
                }
                session.updateSpaces(result.space_list)
                BackupManager.startBackupWithDescription(fragment, session.space()?.path)
            }
            /** 6: the hardware page's sleep switch: the device is kept from sleeping, or let sleep (/fixer/v1/preventSleep). */
            6 -> withContext(Dispatchers.IO) {
                DeviceApiCoroutine({ request: RequestBuilder ->
                    request.setJsonBody("kid" to (second as DeviceSettingFragment).mainViewModel.kid, "enable" to first as Boolean)
                }, null, 14).invoke(this)
            }
            /** 9: the remote-help switch: its signed request (SettingsActionHandler 7) answers the help's new state and code. */
            9 -> {
                val fragment = second as RemoteHelpFragment
                val status = withContext(Dispatchers.IO) {
                    // Path not in the source: chosen beside the help's status path.
                    requestRemoteHelpStatus(this, ServerConfig.baseUrl + "/fixer/v1/device/remoteHelp/switch", SettingsActionHandler(7, fragment, first as Boolean))
                }
                (fragment.binding.switchButton as SwitchButton).setCheckedNoEvent(status.isOpen)
                (fragment.binding.tvCode as TextView).text = status.authCode
            }
            else -> throw IllegalArgumentException("ActionCoroutine kind $kind for $first")
        }
    }

    /** The page's protocol (the one its switch and the DLNA folders' save send) takes the state the device took; the protocols' list under the page loads again. */
    private fun switched(page: Fragment, protocol: FileProtocolModel) {
        protocol.status = if (first as Boolean) 1 else 0
        page.reloadProtocols()
    }
}

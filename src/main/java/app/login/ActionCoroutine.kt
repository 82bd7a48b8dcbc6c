package app.login

import app.account.SettingsActionHandler
import app.album.ui.ApiRequest
import app.album.ui.FaceAlbumFragment
import app.face.hideFaces
import app.device3.DlnaAccessFragment
import app.device3.FileProtocolFragment2
import app.device3.NetworkSettingsFragment
import app.device3.WlanToggleHandler
import app.device3.RemoteHelpAction
import app.device3.RemoteHelpFragment
import app.device3.fetchRemoteHelpStatus
import app.net.http.ServerConfig
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import backup.SdBackupFragment
import app.files2.deviceCall
import backup.BackupManager
import com.dalmerix.cloud.bean.SpaceListResult
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The settings switches' requests, launched when a switch flips ([kind] picks the screen; the
 * callers hang the switch-reverting error handler on the scope): 4 the SD-card backup, 5 the WLAN,
 * 7 DLNA, 8 the file-protocol service; and 3, the face list's hide of the selected faces. Each sends its screen's proxy request (the builder the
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
            4 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(4, first as SdBackupFragment, second as Boolean))
            5 -> ApiRequest().sendProxyCall(scope, WlanToggleHandler(first as NetworkSettingsFragment, second as Boolean, 1))
            7 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(5, second as DlnaAccessFragment, first as Boolean))
            8 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(6, second as FileProtocolFragment2, first as Boolean))
            /** 9: the remote-help switch (RemoteHelpFragment): remote help opened or closed, and the code the device shows. */
            9 -> switchRemoteHelp(second as RemoteHelpFragment, first as Boolean)
            11 -> {
                val fragment = second as app.home.HomeFragment
                val session = fragment.mainViewModel
                val result = withContext(Dispatchers.IO) {
                    deviceCall<SpaceListResult>("/gateway/api/v1/basic/file/get_space_list") { it.setJsonBody("kid" to session.kid) }
                }
                session.updateSpaces(result.space_list)
                BackupManager.startBackupWithDescription(fragment, session.space()?.path)
            }
            else -> throw IllegalArgumentException("ActionCoroutine kind $kind for $first")
        }
    }

    /** The signed remote-help call beside its status call (paths chosen: open / close), then the code it answers. */
    private suspend fun switchRemoteHelp(fragment: RemoteHelpFragment, open: Boolean) {
        val url = ServerConfig.baseUrl + "/fixer/v1/device/remoteHelp/" + if (open) "open" else "close"
        val status = withContext(Dispatchers.IO) { fetchRemoteHelpStatus(url, RemoteHelpAction(fragment, 2)) }
        (fragment.binding.tvCode as TextView).text = status.authCode
    }
}

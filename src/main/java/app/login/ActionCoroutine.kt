package app.login

import app.account.SettingsActionHandler
import app.album.ui.ApiRequest
import app.album.ui.FaceAlbumFragment
import app.face.hideFaces
import app.device3.DlnaAccessFragment
import app.device3.FileProtocolFragment2
import app.device3.NetworkSettingsFragment
import app.device3.WlanToggleHandler
import app.task.TaskListFragment
import app.task.requestDeleteTasks
import backup.SdBackupFragment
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
            7 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(5, second as DlnaAccessFragment, first as Boolean))
            8 -> ApiRequest().sendProxyCall(scope, SettingsActionHandler(6, second as FileProtocolFragment2, first as Boolean))
            else -> throw IllegalArgumentException("ActionCoroutine kind $kind for $first")
        }
    }
}

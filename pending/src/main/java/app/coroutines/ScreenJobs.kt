package app.coroutines

import app.filebrowser.RequestInitializer
import app.filebrowser.SpaceFragment
import app.home.CloudApiCoroutine
import app.home.ExternalFragment
import app.account.ActionLambda
import app.backup.MainFragment
import android.view.View
import com.dalmerix.cloud.bean.AppVersionModel
import com.dalmerix.cloud.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.Helpers
import com.dalmerix.cloud.bean.SpaceModel
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Jobs the screens launch from their dialogs and page refreshes (R8 had them as
 * androidx.lifecycle.n0_2; callers import this class under that name). [kind] picks the job and
 * [a]..[d] are its values in the order each caller passes them: 19 and 21 rename an external disk
 * (dialog, screen, disk, new name) on the space screen and on the external-disk screen: the
 * rename request with the screen's own body (RequestInitializer 1 / 3), then the dialog closes and
 * the screen loads again.
 */
class ScreenJobs(
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val d: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(a: Any?, b: Any?, c: Any?, continuation: Continuation<*>?, kind: Int) : this(a, b, c, null, continuation, kind)

    constructor(a: Any?, b: Any?, continuation: Continuation<*>?, kind: Int) : this(a, b, null, null, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            19 -> {
                val fragment = b as SpaceFragment
                CloudApiCoroutine.setDeviceName(scope) { RequestInitializer(fragment, c as SpaceModel, d as String, 1).invoke(this) }
                (a as CustomDialog).dismiss()
                fragment.reloadFiles()
            }
            21 -> {
                val fragment = b as ExternalFragment
                CloudApiCoroutine.setDeviceName(scope) { RequestInitializer(fragment, c as SpaceModel, d as String, 3).invoke(this) }
                (a as CustomDialog).dismiss()
                fragment.reload()
            }
            // The remote id typed in the remote access screen's dialog ([c]), with the device
            // password ([d]): the device takes it, the dialog closes, the screen shows it.
            1 -> {
                val fragment = a as app.account.AuthFragment
                fragment.myCloudManager.setDeviceAppId(c as String, d as String).getOrThrow()
                (b as CustomDialog).dismiss()
                fragment.refreshDeviceSetting()
            }
            // The app update download dialog (AppUpdateDialogBinder type 0: version, dialog, screen,
            // dialog view): the release's apk is saved in the cache with its progress on the dialog
            // (ActionLambda 13), then the dialog closes and the apk is offered for install.
            11 -> {
                val version = a as AppVersionModel
                val fragment = c as MainFragment
                val file = withContext(Dispatchers.IO) {
                    Helpers.download(version.url) { ActionLambda(version, fragment, d as View, 13).invoke(it) }
                }
                (b as CustomDialog).dismiss()
                (fragment.hostActivity as MainActivity).installApk(file)
            }
            // The recent page's refresh (HomeClickHandler 2: screen, page layout).
            22 -> app.home.RecentJobs(a as app.home.RecentFragment, b as com.drake.brv.PageRefreshLayout, null, 22).invoke(scope)
            else -> throw IllegalArgumentException("ScreenJobs kind $kind for $a")
        }
    }
}

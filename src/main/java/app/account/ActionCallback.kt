/*
 * Runs one of six single-argument callbacks, chosen by kind. Kind 0 closes a confirmation dialog
 * on AuthFragment. Kind 1 starts a batch upload once the caller's argument confirms it. Every
 * other kind treats the argument as a RequestBuilder and adds parameters taken from the owner's
 * view model, the payload and flag. Owner and payload are cast only when invoke runs, so each
 * caller must pass the types its kind expects or invoke throws ClassCastException.
 */
package app.account

import androidx.lifecycle.LifecycleOwner
import app.album.ui.AlbumAiFragment
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.files2.BatchUploader
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.mime.setJsonBody as addParams
import app.storage.PathUtils
import ui.Helpers
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import java.io.File

// One-argument callbacks; [kind] selects what is done with [owner] and [payload].
class ActionCallback(
    val kind: Int,
    owner: Any?,
    val payload: Any?,
    val flag: Boolean
) : (Any?) -> Unit {

    /**
     * Cast once at construction, so a non-null owner that is not a LifecycleOwner fails here,
     * before invoke ever runs; null passes the cast.
     */
    val owner: LifecycleOwner? = owner as LifecycleOwner?

    constructor(dialog: CustomDialog, flag: Boolean, fragment: AuthFragment) : this(0, dialog, fragment, flag)

    /**
     * The type p1 must have depends on kind: it is ignored for 0, a Boolean for 1 and a
     * RequestBuilder for all other kinds.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val dialog = owner as CustomDialog
                val fragment = payload as AuthFragment
                dialog.dismiss()
                // flag false puts the toggle back to off. SwitchButton's setCheckedNoEvent changes
                // the state without firing its change listener, so unchecking does not trigger the
                // toggle's own handling again.
                if (!flag) {
                    (fragment.binding.toggle as SwitchButton).setCheckedNoEvent(false)
                }
            }
            1 -> {
                val fragment = owner as FileActionsFragment
                val paths = payload as List<*>
                // A null or non-Boolean argument throws here. false does nothing at all.
                if (p1 as Boolean) {
                    val dir = PathUtils.defaultDir()
                    val file = File(dir)
                    // mkdir creates only the last path level, and its false result on failure is
                    // ignored, so the upload still starts.
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    // Null entries are dropped from the payload list before upload. flag goes to
                    // BatchUploader unchanged, and the lambda's receiver is passed to upload.
                    LogHelper.launch(fragment, null, { BatchUploader(paths.filterNotNull(), flag, fragment).upload(this) }, 7)
                }
            }
            2 -> {
                val fragment = owner as FileActionsFragment
                val paths = payload as ArrayList<*>
                val builder = p1 as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                // device!! throws when the view model has no device yet, after accessToken has
                // already been added to the builder.
                val deviceId = fragment.mainViewModel.device!!.deviceId
                builder.addParams(
                    Pair("deviceId", deviceId), Pair("paths", paths),
                    Pair("kid", fragment.mainViewModel.deviceToken),
                    Pair("is_perm", flag)
                )
            }
            3 -> {
                val activity = owner as ProcessManagementActivity
                val app = payload as AppModel
                val builder = p1 as RequestBuilder
                builder.addParams(
                    Pair("kid", activity.viewModel.kid),
                    Pair("appid", app.appid),
                    Pair("action", if (flag) 1 else 0)
                )
            }
            4 -> {
                val fragment = owner as AlbumAiFragment
                val model = payload as AlbumAiModel
                val builder = p1 as RequestBuilder
                builder.addParams(
                    Pair("kid", fragment.mainViewModel.deviceToken),
                    Pair("name", model.name),
                    Pair("enable", flag)
                )
            }
            else -> {
                // Covers every kind other than 0 to 4, including negative values.
                val fragment = owner as AlbumAiFragment
                val name = payload as String
                val builder = p1 as RequestBuilder
                builder.addParams(
                    Pair("kid", fragment.mainViewModel.deviceToken),
                    Pair("name", name),
                    Pair("isClear", !flag)
                )
            }
        }
    }
}

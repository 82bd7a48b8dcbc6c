/*
 * Gathers the switch and request-building callbacks of several screens into one (Any?) -> Unit
 * class. Each branch casts owner and p1 to the types it needs, so a handler built with a
 * mismatched owner or argument fails with a ClassCastException. Types 1 and 3 to 7 fill in a
 * RequestBuilder, each with some mix of headers, query parameters and a JSON body derived from
 * enabled. Types 0, 2 and the default branch change UI state or start coroutines instead.
 */
package app.account

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.album.ui.AlbumSearchFragment
import app.camera.CameraToggleTask
import app.command.CommandHandler
import app.login.ActionCoroutine
import app.login.ActionDispatcher as AuthErrorHandler
import app.device3.DlnaAccessFragment
import app.device3.FileProtocolFragment2
import app.device3.RemoteHelpFragment
import app.fade.RequestBuilder
import app.files2.BaseFragment as BaseComponent
import app.home.HomeFragment
import app.mime.FeatureFlags
import app.mime.setJsonBody
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchSimpleScope
import app.sign.SignatureUtil
import app.task.TaskListFragment
import backup.BackupManager
import backup.SdBackupFragment
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Switch handlers of several screens; `type` selects which one runs. */
class SettingsActionHandler(private val type: Int, private val owner: Any, private val enabled: Boolean) : (Any?) -> Unit {

    /**
     * Builds the same handler with the arguments in a different order, and narrows owner to
     * BaseComponent.
     */
    constructor(enabled: Boolean, owner: BaseComponent, type: Int) : this(type, owner, enabled)

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val fragment = owner as AuthFragment
                val checked = p1 as Boolean
                // Turning authentication on needs confirmation. With the quickLinkV2 feature
                // present, AuthSwitchTask runs at once with no dialog and no password. Otherwise
                // the password dialog opens first and PasswordDialogCallback continues the flow.
                if (checked) {
                    if (FeatureFlags.functionCache.has("quickLinkV2")) {
                        fragment.launchScope(block = AuthSwitchTask(null, fragment, null, null)).onError = AuthErrorHandler(null, fragment)
                    } else {
                        fragment.showPasswordDialog(R.string.me_authentication_message, R.string.me_authentication_title, PasswordDialogCallback(fragment, enabled))
                    }
                } else {
                    // The unchecked path only resets the switch to !enabled without firing its
                    // listener.
                    fragment.binding.authSwitch.setCheckedNoEvent(!enabled)
                }
            }
            1 -> {
                val fragment = owner as TaskListFragment
                val req = p1 as RequestBuilder
                // For example, enabled on a download list sends task_status 2 with task_type 0,
                // and disabled on the other list sends task_status 1 with task_type 1.
                val status = if (enabled) 2 else 1
                req.setJsonBody("task_status" to status, "task_type" to if (fragment.download) 0 else 1)
            }
            2 -> {
                val handler = owner as CommandHandler
                val session = handler.cameraRTPManager
                // The toggle runs in the activity's lifecycleScope, so it is cancelled when that
                // activity is destroyed.
                session.activity.lifecycleScope.launch(block = CameraToggleTask(session, enabled, null))
            }
            3 -> {
                val fragment = owner as AlbumSearchFragment
                val req = p1 as RequestBuilder
                req.setJsonBody("kid" to fragment.mainViewModel.kid, "enable" to enabled)
            }
            4 -> {
                val fragment = owner as SdBackupFragment
                val req = p1 as RequestBuilder
                req.setHeader("x-service", "air-cloud")
                req.setHeader("x-route", "/aircloud/v1/plug/backup/config/status")
                req.httpUrl.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                // device!! throws a NullPointerException if no device is set when the request is
                // built. The same holds in types 5 and 6.
                req.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                req.setJsonBody("kid" to fragment.mainViewModel.kid, "enabled" to enabled)
            }
            5 -> {
                val fragment = owner as DlnaAccessFragment
                val req = p1 as RequestBuilder
                req.setHeader("x-service", "air-cloud")
                req.setHeader("x-route", "/aircloud/v1/local/service/updateFileProtocol")
                req.httpUrl.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                req.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                // Unlike type 6, this body also sends the protocol's paths. status is 1 when
                // enabled and 0 otherwise.
                req.setJsonBody("kid" to fragment.mainViewModel.kid, "service_type" to fragment.protocol.service_type, "status" to if (enabled) 1 else 0, "paths" to fragment.protocol.paths)
            }
            6 -> {
                val fragment = owner as FileProtocolFragment2
                val req = p1 as RequestBuilder
                req.setHeader("x-service", "air-cloud")
                req.setHeader("x-route", "/aircloud/v1/local/service/updateFileProtocol")
                req.httpUrl.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                req.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                req.setJsonBody("kid" to fragment.mainViewModel.kid, "service_type" to fragment.protocol.service_type, "status" to if (enabled) 1 else 0)
            }
            7 -> {
                val fragment = owner as RemoteHelpFragment
                val req = p1 as RequestBuilder
                req.addParam("appId", "YOUR_APP_ID")
                // The timestamp is in whole seconds; for example, 12345678 ms becomes 12345.
                val timestamp = System.currentTimeMillis() / 1000
                req.addNumberParam(timestamp, "timestamp")
                val body = JSONObject()
                // If there is no device, deviceId is null, and JSONObject.put with a null value
                // removes the key, so the body then carries only open.
                body.put("deviceId", fragment.mainViewModel.device?.deviceId)
                body.put("open", enabled)
                req.json(body)
                val json = body.toString()
                // The signature is computed from the same timestamp sent as a parameter and the
                // serialized body text, so both must match what is actually sent.
                val sign = SignatureUtil.getSsigV2(timestamp, json)
                req.setHeader("X-API-SIGN", sign)
            }
            else -> {
                val fragment = owner as HomeFragment
                val checked = p1 as Boolean
                // When the switch turns on and enabled is also true, a tip dialog is shown first.
                // In every checked case the layout swaps to the backup view and backup_enable is
                // stored as true in the MMKV store named by mmkvId().
                if (checked) {
                    if (enabled) {
                        fragment.showLocalSwitchFailDialog(R.string.backup_background_tip, positiveText = R.string.btn_known)
                    }
                    fragment.binding!!.enableLayout.visibility = View.GONE
                    fragment.binding!!.backupLayout.visibility = View.VISIBLE
                    MMKV.mmkvWithID(fragment.mainViewModel.mmkvId()).encode("backup_enable", true)
                    // If a space path is known, backup starts immediately. Otherwise
                    // ActionCoroutine type 11 is launched instead.
                    if (fragment.mainViewModel.space()?.path != null) {
                        BackupManager.startBackupWithDescription(fragment, fragment.mainViewModel.space()?.path)
                    } else {
                        fragment.launchSimpleScope(ActionCoroutine(false, fragment, null, 11))
                    }
                } else {
                    // Unchecking only forces the switch off without an event, and backup_enable is
                    // left unchanged.
                    fragment.binding!!.backupSwitch.setCheckedNoEvent(false)
                }
            }
        }
    }
}

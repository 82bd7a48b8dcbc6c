/*
 * Routes a switch toggle to the screen that owns it: kind picks the branch and target is cast to
 * that screen. Most branches start a background job through attachRefreshFragment, or
 * bindOnDestroyFragment for kind 6, and set an error handler that also receives the requested
 * state. Branches that refuse a toggle show a toast and restore the switch with setCheckedNoEvent,
 * so the restore does not call this listener again. Kind 0 only forwards to an ActionDispatcher,
 * which is how SocketListAdapter's timer switches reach their listener. Any kind without its own
 * branch reaches the HomeFragment branch.
 */
package app.socket

import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.coroutines.SwitchingCoroutine
import app.login.ActionCoroutine
import app.login.ErrorHandlerLambda
import android.os.Bundle
import android.widget.CompoundButton
import app.account.ActionHandler2
import app.account.AuthFragment as RemoteAccessFragment
import app.account.switchRemote
import app.account.SettingsActionHandler
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.player.VideoPlayerFragment
import app.files2.BaseFragment
import backup.SdBackupFragment
import app.device3.DeviceSettingFragment
import app.device3.DlnaAccessFragment
import app.device3.FileProtocolFragment2
import app.device3.FwVersionFragment
import app.device3.FwVersionLoader
import app.device3.NetworkSettingsFragment
import app.device3.RemoteHelpFragment
import app.device3.SambaFragment
import app.device3.SambaPasswordFragment
import app.device3.SambaSwitchCoroutine
import app.device3.SambaToggleErrorHandler
import app.device3.WlanToggleHandler
import app.home.HomeFragment

/** Switch listener; [kind] selects which screen handles the change. */
class CheckChangeDispatcher(
    val kind: Int,
    val target: Any,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val action = target as ActionDispatcher
                // isChecked becomes the ActionDispatcher's value, which its kind 0 casts back to
                // Boolean.
                action.invoke(isChecked)
            }
            1 -> {
                val fragment = target as RemoteAccessFragment
                // A local user with role 0 is refused: no request is made and the switch returns
                // to its previous state, !isChecked.
                if (fragment.mainViewModel.localUser?.role == 0) {
                    LogHelper.showToastRes(R.string.permit_error)
                    val binding = fragment.binding
                    (binding.switchRemote as SwitchButton).setCheckedNoEvent(!isChecked)
                } else if (isChecked) {
                    // Turning on starts the job at once; turning off first shows a confirmation
                    // dialog whose handler is given isChecked.
                    fragment.attachRefreshFragment(null, SwitchingCoroutine(fragment, null, 10)).onError = ActionHandler2(fragment, 1)
                } else {
                    BaseFragment.showTipDialog(fragment, R.string.me_device_connect_remote_close_tip, R.string.me_device_connect_remote_close, null, SettingsActionHandler(0, fragment, isChecked), 12)
                }
            }
            2 -> {
                val fragment = target as VideoPlayerFragment
                fragment.autoPlay = isChecked
                // The choice is also written to the default MMKV store under auto_play, so it
                // outlives this fragment.
                MMKV.defaultMMKV().encode("auto_play", isChecked)
            }
            4 -> {
                val fragment = target as SdBackupFragment
                fragment.attachRefreshFragment(null, ActionCoroutine(fragment, isChecked, null, 4)).onError = ErrorHandlerLambda(fragment, isChecked, 2)
            }
            5 -> {
                val fragment = target as NetworkSettingsFragment
                // Only a local role of 1 or an admin login user may change this; anyone else gets
                // the permission toast and a reverted switch.
                if (fragment.appViewModel().localUser?.role == 1 || fragment.appViewModel().loginUser?.is_admin() == true) {
                    // The request goes straight out unless the LAN is connected and both the LAN
                    // and WAN switches are disabled. For example, lanConnected true with both
                    // disabled shows the tip dialog below, and the return keeps the dialog from
                    // also appearing after a direct request.
                    if (!fragment.mainViewModel.lanConnected || fragment.binding.switchLan.isEnabled || fragment.binding.switchWan.isEnabled) {
                        fragment.attachRefreshFragment(null, ActionCoroutine(fragment, isChecked, null, 5)).onError = ErrorHandlerLambda(fragment, isChecked, 4)
                        return
                    }
                    BaseFragment.showTipDialog(fragment, R.string.device_wlan_only_close_tip, null, null, WlanToggleHandler(fragment, isChecked, 0), 30)
                } else {
                    LogHelper.showToastRes(R.string.permit_error)
                    val binding = fragment.binding
                    binding.switchWlan.setCheckedNoEvent(!isChecked)
                }
            }
            6 -> {
                val fragment = target as DeviceSettingFragment
                // From here on, ActionCoroutine takes isChecked before the fragment, the reverse
                // of kinds 4 and 5. Its last number is its own selector, not this dispatcher's
                // kind: dispatcher kind 9 passes 8, and kind 10 passes 9.
                fragment.bindOnDestroyFragment(ActionCoroutine(isChecked, fragment, null, 6)).onError = ErrorHandlerLambda(fragment, isChecked, 5)
            }
            7 -> {
                val fragment = target as DlnaAccessFragment
                fragment.attachRefreshFragment(null, ActionCoroutine(isChecked, fragment, null, 7)).onError = ErrorHandlerLambda(fragment, isChecked, 6)
            }
            8 -> {
                val fragment = target as FwVersionFragment
                fragment.attachRefreshFragment(null, FwVersionLoader(isChecked, fragment, null)).onError = ErrorHandlerLambda(fragment, isChecked, 7)
            }
            9 -> {
                val fragment = target as FileProtocolFragment2
                fragment.attachRefreshFragment(null, ActionCoroutine(isChecked, fragment, null, 8)).onError = ErrorHandlerLambda(fragment, isChecked, 8)
            }
            10 -> {
                val fragment = target as RemoteHelpFragment
                if (isChecked) {
                    // The tracking event is sent only when turning on; the request runs in both
                    // directions.
                    fragment.trackEvent("event_device_assist_open", null)
                }
                fragment.attachRefreshFragment(null, ActionCoroutine(isChecked, fragment, null, 9)).onError = ErrorHandlerLambda(fragment, isChecked, 9)
            }
            11 -> {
                val fragment = target as SambaFragment
                if (isChecked) {
                    if (fragment.username.length == 0) {
                        // no account yet: ask for a password first
                        val bundle = Bundle()
                        bundle.putBoolean("editPwd", false)
                        val dlg = SambaPasswordFragment()
                        dlg.arguments = bundle
                        // 1000 is the request code under which this dialog's result comes back to
                        // the fragment. No switch request is made on this path.
                        fragment.startForResult(dlg, 1000)
                    } else {
                        // The first SambaSwitchCoroutine argument is 1 to enable and 0 to disable.
                        // The paired error handlers use 0 and 1 in the reverse order.
                        fragment.attachRefreshFragment(null) { SambaSwitchCoroutine(1, this, fragment) }.onError = SambaToggleErrorHandler(fragment, 0)
                    }
                } else {
                    fragment.attachRefreshFragment(null) { SambaSwitchCoroutine(0, this, fragment) }.onError = SambaToggleErrorHandler(fragment, 1)
                }
            }
            else -> {
                val fragment = target as HomeFragment
                // A storage state of 5 blocks enabling: a toast is shown and the switch is forced
                // off. binding must be non-null here.
                if (isChecked && fragment.appViewModel().storageState == 5) {
                    LogHelper.showToastRes(R.string.file_space_empty)
                    val binding = fragment.binding!!
                    binding.backupSwitch.setCheckedNoEvent(false)
                } else if (isChecked) {
                    fragment.trackEvent("event_function_album_backup", null)
                    println("xxx home startBackup")
                    // Enabling goes through the storage permission check with a handler. The
                    // backup_enable flag is not written on this path.
                    fragment.checkStoragePermission(SettingsActionHandler(true, fragment, 8))
                } else {
                    // Disabling stores backup_enable false in the MMKV instance keyed by the view
                    // model's cache key, then resets the backup UI.
                    MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey()).encode("backup_enable", isChecked)
                    fragment.resetBackupUi()
                }
            }
        }
    }
}

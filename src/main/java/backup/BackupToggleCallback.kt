/*
 * Receives the result of the storage permission check started by BackupSwitchListener. It either
 * stores the switched flag and announces it on EventBus, or sets the switch back to off. Mode 0
 * serves the WeChat switch; any other mode serves the album backup switch.
 */
package backup

import android.view.View
import app.serializer.AlbumBackupEvent
import app.serializer.LoginStateEvent
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

// Applies a backup switch change once the permission check reports its result
class BackupToggleCallback(val enabled: Boolean, val fragment: BackupSettingFragment, val mode : Int) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        // The result must be a Boolean; any other type throws ClassCastException here.
        val authorized = it as Boolean

        when (mode) {
            0 -> {
                if (authorized) {
                    if (enabled) {
                        fragment.trackEvent("event_function_wechat_backup", null)
                        // Shows the file type rows only while WeChat backup is on, as initView
                        // does when the page opens.
                        fragment.binding.dividerWechat.visibility = View.GONE
                        fragment.binding.llWechatFile.visibility = View.VISIBLE
                    } else {
                        fragment.binding.dividerWechat.visibility = View.VISIBLE
                        fragment.binding.llWechatFile.visibility = View.GONE
                    }
                    MMKV.mmkvWithID(fragment.mainViewModel.mmkvId()).encode("wechat_enable", enabled)
                    // Posted for both on and off, after the flag is stored.
                    EventBus.getDefault().post(LoginStateEvent(enabled))
                } else {
                    // Without permission the switch is set to off even if the user was turning it
                    // off, and nothing is stored or posted.
                    fragment.binding.sbWechat.setCheckedNoEvent(false)
                }
            }
            else -> {
                if (authorized) {
                    if (enabled) {
                        fragment.trackEvent("event_function_album_backup", null)

                        // The tip dialog appears only when turning on; turning off still stores
                        // the flag and posts the event below.
                        fragment.showLocalSwitchFailDialog(R.string.backup_background_tip, null, R.string.btn_known)
                    }

                    MMKV.mmkvWithID(fragment.mainViewModel.mmkvId()).encode("backup_enable", enabled)
                    EventBus.getDefault().post(AlbumBackupEvent(enabled))
                } else {
                    fragment.binding.sbBackup.setCheckedNoEvent(false)
                }
            }
        }
    }
}

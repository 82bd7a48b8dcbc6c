/*
 * Routes check changes from the backup settings switches by mode. Modes 0, 1, 2 and any unlisted
 * mode (7 in use) save a WeChat file type flag through BackupSettingFragment.updateBackupSwitch.
 * Modes 4 and 5 call trackEvent when turned on and post a traffic or electricity allowance event
 * on EventBus. Modes 3 and 6 start a storage permission check, and BackupToggleCallback applies
 * its result to the album or WeChat backup flag.
 */
package backup

import android.widget.CompoundButton
import app.log.LogHelper
import app.serializer.ElectricityAllowEvent
import app.serializer.TrafficAllowEvent
import com.dalmerix.cloud.R
import org.greenrobot.eventbus.EventBus

// mode selects which switch of the backup settings page this listener serves
class BackupSwitchListener(val fragment: BackupSettingFragment, val mode: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                val sb = fragment.binding.sbVideo
                fragment.updateBackupSwitch("wechat_video", isChecked, sb)
            }
            1 -> {
                val sb = fragment.binding.sbDoc
                fragment.updateBackupSwitch("wechat_doc", isChecked, sb)
            }
            2 -> {
                val sb = fragment.binding.sbOther
                fragment.updateBackupSwitch("wechat_other", isChecked, sb)
            }
            3 -> {
                // Turning on is refused while spaceStatus equals 5: a toast is shown and the
                // switch goes back to off without an event, so no permission check starts. Turning
                // off is never blocked.
                if(isChecked && fragment.mainViewModel.spaceStatus == 5) {
                    LogHelper.showToastRes(R.string.file_space_empty)
                    fragment.binding.sbBackup.setCheckedNoEvent(!isChecked)
                    return
                }

                // Mode 1 of BackupToggleCallback handles the album flag. The switch keeps its new
                // state until the callback either stores it or resets it.
                fragment.checkStoragePermission(BackupToggleCallback(isChecked, fragment, 1))
            }
            4 -> {
                if (isChecked) {
                    fragment.trackEvent("event_function_traffic_allow", null)
                }

                // Nothing is stored here; the posted event carries the new state with both further
                // flags false.
                EventBus.getDefault().post(TrafficAllowEvent(isChecked, false, false))
            }
            5 -> {
                if (isChecked) {
                    fragment.trackEvent("event_function_electricity_allow", null)
                }

                EventBus.getDefault().post(ElectricityAllowEvent(isChecked, false, false))
            }
            6 -> {
                // Same space check as mode 3, applied to the WeChat switch.
                if(isChecked && fragment.mainViewModel.spaceStatus == 5) {
                    LogHelper.showToastRes(R.string.file_space_empty)
                    fragment.binding.sbWechat.setCheckedNoEvent(!isChecked)
                    return
                }

                fragment.checkStoragePermission(BackupToggleCallback(isChecked, fragment, 0))
            }
            else -> {
                val sb = fragment.binding.sbPic
                fragment.updateBackupSwitch("wechat_pic", isChecked, sb)
            }
        }
    }
}

package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/**
 * Views of the device hardware settings screen (app.device3.DeviceSettingFragment, layout
 * fragment_device_setting), looked up by the screen itself. The screen reads them by the shrunk
 * binding's slot order (second .. fourteenth, after the root and content).
 */
class FragmentDeviceSettingBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val dividerReboot: View,
    @JvmField val dividerShutdown: View,
    @JvmField val dividerSleep: View,
    @JvmField val dividerWakeup: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val ivDot: ImageView,
    @JvmField val rlReboot: RelativeLayout,
    @JvmField val rlRepair: RelativeLayout,
    @JvmField val rlShutdown: RelativeLayout,
    @JvmField val rlSleep: RelativeLayout,
    @JvmField val rlWakeup: RelativeLayout,
    @JvmField val sbSleep: SwitchButton,
    @JvmField val tvWakeup: TextView,
) : ViewBinding {
    @JvmField val second: View = dividerReboot
    @JvmField val third: View = dividerShutdown
    @JvmField val fourth: View = dividerSleep
    @JvmField val fifth: View = dividerWakeup
    @JvmField val sixth: TitleBarBinding = titleBar
    @JvmField val seventh: ImageView = ivDot
    @JvmField val eighth: RelativeLayout = rlReboot
    @JvmField val ninth: RelativeLayout = rlRepair
    @JvmField val tenth: RelativeLayout = rlShutdown
    @JvmField val eleventh: RelativeLayout = rlSleep
    @JvmField val twelfth: RelativeLayout = rlWakeup
    @JvmField val thirteenth: SwitchButton = sbSleep
    @JvmField val fourteenth: TextView = tvWakeup
    /** The sleep switch, under the name the switch-failure handler reads. */
    @JvmField val settingSwitch: SwitchButton = sbSleep
    @JvmField val settingAutoUpdateSwitch: SwitchButton = sbSleep
    @JvmField val fileEfsStatus: TextView = tvWakeup
    /** The wake-up row's state label, as the row's click handler reads it. */
    @JvmField val textView: TextView = tvWakeup

    override fun getRoot(): View = rootView
}

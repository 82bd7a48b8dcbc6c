package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of NetworkSettingsFragment (layout fragment_device_network), looked up by the screen itself. */
class FragmentDeviceNetworkBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnDisconnect: TextView,
    @JvmField val btnSetup: TextView,
    @JvmField val content: ConstraintLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val llOpr: LinearLayout,
    @JvmField val llWifiDetail: LinearLayout,
    @JvmField val llWireDetail: LinearLayout,
    @JvmField val llWlanDetail: LinearLayout,
    @JvmField val rlWifi: LinearLayout,
    @JvmField val rlWire: LinearLayout,
    @JvmField val rlWlan: LinearLayout,
    @JvmField val rlWlanName: RelativeLayout,
    @JvmField val rlWlanPwd: RelativeLayout,
    @JvmField val sb: SwitchButton,
    @JvmField val tvDns1: TextView,
    @JvmField val tvDns2: TextView,
    @JvmField val tvGateway: TextView,
    @JvmField val tvIp: TextView,
    @JvmField val tvMask: TextView,
    @JvmField val tvWifiIp: TextView,
    @JvmField val tvWifiMac: TextView,
    @JvmField val tvWifiProtocol: TextView,
    @JvmField val tvWifiSafety: TextView,
    @JvmField val tvWifiSignal: TextView,
    @JvmField val tvWifiSpeed: TextView,
    @JvmField val tvWifiSsid: TextView,
    @JvmField val tvWifiTitle: TextView,
    @JvmField val tvWireConnected: TextView,
    @JvmField val tvWireTitle: TextView,
    @JvmField val tvWlanCount: TextView,
    @JvmField val tvWlanIp: TextView,
    @JvmField val tvWlanMax: TextView,
    @JvmField val tvWlanName: TextView,
    @JvmField val tvWlanPwd: TextView,
    @JvmField val tvWlanTip: TextView,
    @JvmField val tvWlanTitle: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}

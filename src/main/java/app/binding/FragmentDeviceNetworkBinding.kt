/*
 * Holds the device network screen's views in three sections: wired, Wi-Fi and hotspot. Each
 * section has a title row and a detail group, and the screen also has the hotspot switch and an
 * operations row. The constructor takes every view, and the alias fields below copy its
 * references, so several names reach one widget. For example lanToggle, switchLan and lanSwitch
 * are all tvWifiTitle. Showing, hiding or disabling through any alias changes that single view.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/**
 * Views of NetworkSettingsFragment (layout fragment_device_network), looked up by the screen
 * itself. Its loader and actions name the sections by role (wired = wan, Wi-Fi = lan, hotspot =
 * wlan); each alias holds the same view.
 */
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
    // Wired aliases: wanContainer is the rlWire row, and both wanDetailGroup and wireSection are
    // llWireDetail, so hiding the group by either name hides the same view.
    @JvmField val wanContainer: LinearLayout = rlWire
    @JvmField val wanDetailGroup: LinearLayout = llWireDetail
    @JvmField val wireSection: LinearLayout = llWireDetail
    // wanToggle is the tvWireTitle label and wanExpandHint is tvWireConnected; neither is a
    // control of its own.
    @JvmField val wanToggle: TextView = tvWireTitle
    @JvmField val wanExpandHint: TextView = tvWireConnected
    // The five wired address aliases map one to one onto the ip, mask, gateway and two DNS labels.
    @JvmField val wanIp: TextView = tvIp
    @JvmField val wanMask: TextView = tvMask
    @JvmField val wanGateway: TextView = tvGateway
    @JvmField val wanDns1: TextView = tvDns1
    @JvmField val wanDns2: TextView = tvDns2
    // Wi-Fi aliases: lanGroup and wifiSection are both llWifiDetail.
    @JvmField val lanGroup: LinearLayout = llWifiDetail
    @JvmField val wifiSection: LinearLayout = llWifiDetail
    @JvmField val lanToggle: TextView = tvWifiTitle
    // lanExtra and modeGroup both name the operations row llOpr, and deviceTypeExtra is the
    // btnDisconnect label.
    @JvmField val lanExtra: LinearLayout = llOpr
    @JvmField val modeGroup: LinearLayout = llOpr
    @JvmField val deviceTypeExtra: TextView = btnDisconnect
    // The Wi-Fi detail labels, one each: ssid, protocol, signal, security as lanKeyMgmt, speed as
    // lanTxBitrate, ip and mac.
    @JvmField val lanSsid: TextView = tvWifiSsid
    @JvmField val lanProtocol: TextView = tvWifiProtocol
    @JvmField val lanSignal: TextView = tvWifiSignal
    @JvmField val lanKeyMgmt: TextView = tvWifiSafety
    @JvmField val lanTxBitrate: TextView = tvWifiSpeed
    @JvmField val lanIpAddress: TextView = tvWifiIp
    @JvmField val lanMacAddress: TextView = tvWifiMac
    // wlanSwitch, and switchWlan further down, are the single SwitchButton sb; checking it through
    // either name flips one widget.
    @JvmField val wlanSwitch: SwitchButton = sb
    /** The LAN (Wi-Fi) and WAN (wired) rows' titles: enabled while that uplink is connected. */
    @JvmField val switchLan: TextView = tvWifiTitle
    // lanSwitch repeats switchLan. switchWan and apSwitch both name tvWireTitle, so the wired
    // title is also reachable under the access point name.
    @JvmField val lanSwitch: TextView = tvWifiTitle
    @JvmField val switchWan: TextView = tvWireTitle
    @JvmField val apSwitch: TextView = tvWireTitle
    @JvmField val switchWlan: SwitchButton = sb
    // Hotspot aliases: wlanSection and wlanDetailGroup are llWlanDetail, and nameInput is the
    // tvWlanName label, typed as TextView.
    @JvmField val wlanSection: LinearLayout = llWlanDetail
    @JvmField val nameInput: TextView = tvWlanName
    @JvmField val wlanDetailGroup: LinearLayout = llWlanDetail
    // wlanHint and wlanDetailSection are both the tvWlanTip label.
    @JvmField val wlanHint: TextView = tvWlanTip
    @JvmField val wlanDetailSection: TextView = tvWlanTip
    // wlanSsid is tvWlanName again. The password, ip, max-client and connected-client aliases each
    // map to one hotspot label.
    @JvmField val wlanSsid: TextView = tvWlanName
    @JvmField val wlanPassword: TextView = tvWlanPwd
    @JvmField val wlanIp: TextView = tvWlanIp
    @JvmField val wlanMaxClients: TextView = tvWlanMax
    @JvmField val wlanConnectedClients: TextView = tvWlanCount

    // Returns rootView, which is separate from content, though a caller may pass one layout as
    // both.
    override fun getRoot(): View = rootView
}

/*
 * Builds the device network settings screen. onCreateView inflates the layout, looks up each
 * required child by id and packs them into a FragmentDeviceNetworkBinding; if a child is absent,
 * it throws an exception naming that view. initView then uses the binding to fill the title bar
 * and attach click and switch handlers. It also shows or hides sections according to
 * FeatureFlags.functionCache and the device type. refreshData starts NetworkInfoTask jobs through
 * bindOnDestroyFragment and adds a second job when wlanhotspot is present. All three steps share
 * binding, so onCreateView must succeed before the others touch it.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.binding.FragmentDeviceNetworkBinding
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.FeatureFlags
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.socket.CheckChangeDispatcher
import app.ui.StatusBarUtils
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import app.device3.DeviceSettingsActions as NetworkClickAction

class NetworkSettingsFragment : BaseFragment() {

    /**
     * Assigned only on onCreateView's success path, just before the root is returned; reading it
     * earlier throws UninitializedPropertyAccessException, and a failed lookup leaves it unset
     * because the method throws instead.
     */
    lateinit var binding: FragmentDeviceNetworkBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false, so the container only supplies layout params and the returned
        // view is attached by the fragment framework.
        val view = inflater.inflate(R.layout.fragment_device_network, container, false)
        // Every child below is required; the id of the first missing one is reported
        var missingId = R.id.btn_disconnect
        // run is inline, so return content below leaves onCreateView directly, while each
        // return@bind only ends this block; control then falls through to the throw with missingId
        // still naming the view that failed.
        run bind@{
            // Casting to a nullable type lets a null lookup reach the elvis and exit, but a view
            // of the wrong type throws ClassCastException and is not reported by id.
            val btnDisconnect = ViewFinder.findChildViewById(R.id.btn_disconnect, view) as TextView? ?: return@bind
            missingId = R.id.btn_setup
            val btnSetup = ViewFinder.findChildViewById(R.id.btn_setup, view) as TextView? ?: return@bind
            // The root is not looked up; it is cast straight to ConstraintLayout, so a layout with
            // another root type fails here with ClassCastException rather than the missing-view
            // message.
            val content = view as ConstraintLayout
            missingId = R.id.include_title_bar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view) ?: return@bind
            val includeTitleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.iv_pwd_arrow
            // The result is not kept; this lookup only enforces that the arrow is present.
            ViewFinder.findChildViewById(R.id.iv_pwd_arrow, view) as ImageView? ?: return@bind
            missingId = R.id.iv_ssid_arrow
            ViewFinder.findChildViewById(R.id.iv_ssid_arrow, view) as ImageView? ?: return@bind
            missingId = R.id.ll_opr
            val llOpr = ViewFinder.findChildViewById(R.id.ll_opr, view) as LinearLayout? ?: return@bind
            missingId = R.id.ll_wifi_detail
            val llWifiDetail = ViewFinder.findChildViewById(R.id.ll_wifi_detail, view) as LinearLayout? ?: return@bind
            missingId = R.id.ll_wire_detail
            val llWireDetail = ViewFinder.findChildViewById(R.id.ll_wire_detail, view) as LinearLayout? ?: return@bind
            missingId = R.id.ll_wlan_detail
            val llWlanDetail = ViewFinder.findChildViewById(R.id.ll_wlan_detail, view) as LinearLayout? ?: return@bind
            missingId = R.id.rl_wifi
            val rlWifi = ViewFinder.findChildViewById(R.id.rl_wifi, view) as LinearLayout? ?: return@bind
            missingId = R.id.rl_wire
            val rlWire = ViewFinder.findChildViewById(R.id.rl_wire, view) as LinearLayout? ?: return@bind
            missingId = R.id.rl_wlan
            val rlWlan = ViewFinder.findChildViewById(R.id.rl_wlan, view) as LinearLayout? ?: return@bind
            missingId = R.id.rl_wlan_name
            val rlWlanName = ViewFinder.findChildViewById(R.id.rl_wlan_name, view) as RelativeLayout? ?: return@bind
            missingId = R.id.rl_wlan_pwd
            val rlWlanPwd = ViewFinder.findChildViewById(R.id.rl_wlan_pwd, view) as RelativeLayout? ?: return@bind
            missingId = R.id.sb
            val sb = ViewFinder.findChildViewById(R.id.sb, view) as SwitchButton? ?: return@bind
            missingId = R.id.tv_dns1
            val tvDns1 = ViewFinder.findChildViewById(R.id.tv_dns1, view) as TextView? ?: return@bind
            missingId = R.id.tv_dns2
            val tvDns2 = ViewFinder.findChildViewById(R.id.tv_dns2, view) as TextView? ?: return@bind
            missingId = R.id.tv_gateway
            val tvGateway = ViewFinder.findChildViewById(R.id.tv_gateway, view) as TextView? ?: return@bind
            missingId = R.id.tv_ip
            val tvIp = ViewFinder.findChildViewById(R.id.tv_ip, view) as TextView? ?: return@bind
            missingId = R.id.tv_mask
            val tvMask = ViewFinder.findChildViewById(R.id.tv_mask, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_ip
            val tvWifiIp = ViewFinder.findChildViewById(R.id.tv_wifi_ip, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_mac
            val tvWifiMac = ViewFinder.findChildViewById(R.id.tv_wifi_mac, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_protocol
            val tvWifiProtocol = ViewFinder.findChildViewById(R.id.tv_wifi_protocol, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_safety
            val tvWifiSafety = ViewFinder.findChildViewById(R.id.tv_wifi_safety, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_signal
            val tvWifiSignal = ViewFinder.findChildViewById(R.id.tv_wifi_signal, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_speed
            val tvWifiSpeed = ViewFinder.findChildViewById(R.id.tv_wifi_speed, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_ssid
            val tvWifiSsid = ViewFinder.findChildViewById(R.id.tv_wifi_ssid, view) as TextView? ?: return@bind
            missingId = R.id.tv_wifi_title
            val tvWifiTitle = ViewFinder.findChildViewById(R.id.tv_wifi_title, view) as TextView? ?: return@bind
            missingId = R.id.tv_wire_connected
            val tvWireConnected = ViewFinder.findChildViewById(R.id.tv_wire_connected, view) as TextView? ?: return@bind
            missingId = R.id.tv_wire_title
            val tvWireTitle = ViewFinder.findChildViewById(R.id.tv_wire_title, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_count
            val tvWlanCount = ViewFinder.findChildViewById(R.id.tv_wlan_count, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_ip
            val tvWlanIp = ViewFinder.findChildViewById(R.id.tv_wlan_ip, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_max
            val tvWlanMax = ViewFinder.findChildViewById(R.id.tv_wlan_max, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_name
            val tvWlanName = ViewFinder.findChildViewById(R.id.tv_wlan_name, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_pwd
            val tvWlanPwd = ViewFinder.findChildViewById(R.id.tv_wlan_pwd, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_pwd_title
            ViewFinder.findChildViewById(R.id.tv_wlan_pwd_title, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_ssid_title
            ViewFinder.findChildViewById(R.id.tv_wlan_ssid_title, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_tip
            val tvWlanTip = ViewFinder.findChildViewById(R.id.tv_wlan_tip, view) as TextView? ?: return@bind
            missingId = R.id.tv_wlan_title
            val tvWlanTitle = ViewFinder.findChildViewById(R.id.tv_wlan_title, view) as TextView? ?: return@bind
            binding = FragmentDeviceNetworkBinding(
                content, btnDisconnect, btnSetup, content, includeTitleBar,
                llOpr, llWifiDetail, llWireDetail, llWlanDetail,
                rlWifi, rlWire, rlWlan, rlWlanName,
                rlWlanPwd, sb, tvDns1, tvDns2, tvGateway,
                tvIp, tvMask, tvWifiIp, tvWifiMac, tvWifiProtocol,
                tvWifiSafety, tvWifiSignal, tvWifiSpeed, tvWifiSsid, tvWifiTitle,
                tvWireConnected, tvWireTitle, tvWlanCount, tvWlanIp, tvWlanMax,
                tvWlanName, tvWlanPwd, tvWlanTip, tvWlanTitle
            )
            return content
        }
        // getResourceName gives the package:type/entry form, so a failed tv_wlan_pwd lookup is
        // reported with an entry of id/tv_wlan_pwd.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {}

    /**
     * Each control gets its own DeviceSettingsActions instance, imported as NetworkClickAction and
     * built with this fragment and a distinct index; indexes 0, 1 and 3 to 10 are used here, and
     * the switch gets CheckChangeDispatcher instead.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitleBar.tvTitle.setText(R.string.device_net_setting)
        binding.includeTitleBar.ivTitleBack.setOnClickAction(NetworkClickAction(this, 0))
        // The refresh button is shown unconditionally, unlike the more button below, which depends
        // on a feature flag.
        binding.includeTitleBar.rlRefresh.isVisible = true
        binding.includeTitleBar.ivRefresh.setImageResource(R.drawable.ic_menu_refresh)
        binding.includeTitleBar.rlRefresh.setOnClickAction(NetworkClickAction(this, 4))
        if (FeatureFlags.functionCache.has("networkCheck")) {
            binding.includeTitleBar.rlMore.isVisible = true
        }
        binding.includeTitleBar.ivMore.setImageResource(R.drawable.ic_title_more)
        // The click action is attached even when networkCheck is absent; in that case the button
        // keeps its layout visibility.
        binding.includeTitleBar.rlMore.setOnClickAction(NetworkClickAction(this, 5))

        binding.btnDisconnect.setOnClickAction(NetworkClickAction(this, 6))

        binding.btnSetup.setOnClickAction(NetworkClickAction(this, 7))

        binding.tvWireTitle.setOnClickAction(NetworkClickAction(this, 8))

        binding.tvWifiTitle.setOnClickAction(NetworkClickAction(this, 9))

        binding.tvWlanTitle.setOnClickAction(NetworkClickAction(this, 10))

        binding.sb.setOnCheckedChangeListener(CheckChangeDispatcher(5, this))

        binding.rlWlanName.setOnClickAction(NetworkClickAction(this, 1))

        binding.rlWlanPwd.setOnClickAction(NetworkClickAction(this, 3))

        // Both branches assign, so the WiFi row is GONE whenever disableWiFi is present and
        // VISIBLE otherwise, whatever the layout said.
        if (!FeatureFlags.functionCache.has("disableWiFi")) {
            binding.rlWifi.isVisible = true
        } else {
            binding.rlWifi.isVisible = false
        }

        // isInvisible hides llOpr but keeps its space. A deviceType of P2 hides it. A null
        // deviceModel yields null, which the set does not contain, so llOpr keeps its layout
        // visibility.
        val deviceTypes = setOf("FXBOX", "P1", "P2", "X3")
        if (deviceTypes.contains(mainViewModel.deviceModel?.deviceType)) {
            binding.llOpr.isInvisible = true
        }
    }

    override fun refreshData() {
        loadNetworkInfo()
    }

    fun loadNetworkInfo() {
        // The first NetworkInfoTask, with index 1, runs on every call regardless of flags.
        this.bindOnDestroyFragment(NetworkInfoTask(this, null, 1))
        // With wlanhotspot present, rlWlan is revealed before the second task (index 2) starts;
        // without it, this method never hides rlWlan, so it keeps whatever visibility it had.
        if (FeatureFlags.functionCache.has("wlanhotspot")) {
            binding.rlWlan.isVisible = true
            this.bindOnDestroyFragment(NetworkInfoTask(this, null, 2))
        }

    }

}

/*
 * Loads or changes a device's network settings for NetworkSettingsFragment, chosen by kind: 0
 * clears the Wi-Fi setting, 1 reads network info into the WAN and LAN views, and any other value
 * reads the WLAN state. Each path starts its request with async on Dispatchers.IO in the given
 * scope, awaits it through DeferredResult, and then writes to fragment.binding. The class is
 * itself a suspend (CoroutineScope) -> Unit, so it can be passed as a coroutine block. After a
 * clear, it hands a new kind-1 instance to attachRefreshFragment so the screen reloads.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import android.view.View
import app.log.LogHelper.Companion.showToastRes
import app.mime.setStartDrawable
import com.drake.net.internal.NetDeferred as DeferredResult
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.NetInfoModel
import com.dalmerix.cloud.bean.WlanInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class DeviceInfoLoader(
    private val fragment: NetworkSettingsFragment,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The network screen's launch form (NetworkInfoTask(this, null, kind)); the continuation slot is unused. */
    constructor(fragment: NetworkSettingsFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(fragment, kind)

    /**
     * Only 0 and 1 are matched exactly; every other kind, including negatives, runs loadWlan.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> clearWifi(scope)
            1 -> loadNetwork(scope)
            else -> loadWlan(scope)
        }
    }

    private suspend fun clearWifi(scope: CoroutineScope) {
        // The result of this request is awaited only for completion and then discarded.
        val request = scope.async(Dispatchers.IO, block = DeviceApiCoroutine(DeviceSettingsActions(fragment, 11), null, 2))
        DeferredResult(request).await()
        // The toast and the reload come at least 3000 ms after the request finishes; cancelling
        // the scope during this delay stops both.
        delay(3000)
        showToastRes(R.string.device_wifi_clear_success)
        fragment.attachRefreshFragment(block = DeviceInfoLoader(fragment, 1))
    }

    private suspend fun loadNetwork(scope: CoroutineScope) {
        val request = scope.async(Dispatchers.IO, block = DeviceApiCoroutine(DeviceSettingsActions(fragment, 12), null, 4))
        // Any result that is not a NetInfoModel throws ClassCastException here, before any view is
        // touched.
        val data = DeferredResult(request).await() as NetInfoModel
        val binding = fragment.binding

        // wanContainer is only ever shown here; the null branch leaves its visibility as it was.
        if (data.wan != null) {
            binding.wanContainer.visibility = View.VISIBLE
            binding.wanDetailGroup.visibility = View.VISIBLE
            binding.wanToggle.isEnabled = true
            binding.wanToggle.setStartDrawable(R.drawable.ic_arrow_show)
            binding.wanExpandHint.visibility = View.GONE

            binding.wanIp.text = data.wan?.ip
            binding.wanMask.text = data.wan?.mask
            binding.wanGateway.text = data.wan?.gateway
            binding.wanDns1.text = data.wan?.dns1
            binding.wanDns2.text = data.wan?.dns2
        } else {
            binding.wanDetailGroup.visibility = View.GONE
            binding.wanToggle.isEnabled = false
            binding.wanToggle.setStartDrawable(R.drawable.ic_arrow_hide_disable)
            binding.wanExpandHint.visibility = View.VISIBLE
        }

        if (data.lan != null) {
            // A missing or unparsable signal value counts as 0
            var signalLevel = 0
            // A null signal throws at !! and a non-numeric string throws in toInt; both are
            // caught, so signalLevel stays 0.
            try {
                signalLevel = data.lan?.signal!!.toInt()
            } catch (_: Exception) {}

            // Values above -70 are good, values below -80 are bad, and -70 through -80 inclusive
            // are ok: "-75" gives ok, while the default 0 gives good.
            val signalText = when {
                signalLevel > -70 -> fragment.getString(R.string.device_wifi_signal_good)
                signalLevel < -80 -> fragment.getString(R.string.device_wifi_signal_bad)
                else -> fragment.getString(R.string.device_wifi_signal_ok)
            }

            binding.lanSsid.text = data.lan?.ssid
            binding.lanProtocol.text = data.lan?.protocol
            binding.lanSignal.text = signalText
            binding.lanKeyMgmt.text = data.lan?.keyMgmt
            binding.lanTxBitrate.text = data.lan?.txBitrate
            binding.lanIpAddress.text = data.lan?.ipAddress
            binding.lanMacAddress.text = data.lan?.macAddress

            binding.lanGroup.visibility = View.VISIBLE
            binding.lanToggle.isEnabled = true
            binding.lanExtra.visibility = View.VISIBLE
            binding.lanToggle.setStartDrawable(R.drawable.ic_arrow_show)

            // deviceTypeExtra is toggled only for these four types; for any other type, or no
            // device, it is left unchanged.
            val deviceTypes = setOf("FXBOX", "P1", "P2", "X3")
            if (fragment.mainViewModel.device?.deviceType in deviceTypes) {
                binding.deviceTypeExtra.visibility = View.VISIBLE
            }
        } else {
            binding.lanGroup.visibility = View.GONE
            binding.lanExtra.visibility = View.GONE
            binding.lanToggle.isEnabled = false
            binding.lanToggle.setStartDrawable(R.drawable.ic_arrow_hide_disable)

            val deviceTypes = setOf("FXBOX", "P1", "P2", "X3")
            if (fragment.mainViewModel.device?.deviceType in deviceTypes) {
                binding.deviceTypeExtra.visibility = View.GONE
            }
        }
    }

    private suspend fun loadWlan(scope: CoroutineScope) {
        val request = scope.async(Dispatchers.IO, block = DeviceApiCoroutine(DeviceSettingsActions(fragment, 13), null, 5))
        val data = DeferredResult(request).await() as WlanInfoModel
        val binding = fragment.binding

        // When WLAN is off, only the switch, group and hint change, so the earlier SSID, password
        // and counts stay in the hidden views.
        if (data.wlan_enabled) {
            binding.wlanSwitch.setCheckedNoEvent(true)
            binding.wlanDetailGroup.visibility = View.VISIBLE
            binding.wlanHint.visibility = View.GONE

            binding.wlanSsid.text = data.ssid
            binding.wlanPassword.text = data.password
            binding.wlanIp.text = data.ip_address
            binding.wlanMaxClients.text = data.maxClients.toString()
            binding.wlanConnectedClients.text = data.connectedClients.toString()
        } else {
            binding.wlanSwitch.setCheckedNoEvent(false)
            binding.wlanDetailGroup.visibility = View.GONE
            binding.wlanHint.visibility = View.VISIBLE
        }
    }
}

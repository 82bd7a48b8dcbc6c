/*
 * Registers a newly found device and then waits for it to come online, showing a loading dialog on
 * the fragment the whole time. The steps run in order: fetch the profile, bind it to get an
 * apikey, send server info with that key, then poll the device list. Every failure shows the same
 * toast, dismisses the dialog and returns. Success opens SocketFragment, and a wait that runs out
 * falls back to the bind list.
 */
package app.evrenex

import android.os.Bundle

import com.dalmerix.cloud.R

import app.device3.BindListFragment
import app.files2.DeviceScanTask
import app.log.LogHelper
import app.repo.ValraVanSocket
import app.socket.ui.SocketFragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceRegisterCoroutine(
    private val fragment: EvreNexFoundFragment,
) {
    suspend fun run() {
        val repository = fragment.repository
        fragment.showLoading(fragment.getString(R.string.lot_socket_tip_register))
        val profile = repository.fetchDeviceProfile()
        if (profile == null) {
            LogHelper.showToastRes(R.string.lot_socket_tip_register_failed)
            fragment.dismissLoadingDialog()
            return
        }
        val deviceId = profile.deviceId
        val apiKey = profile.apiKey
        val deviceType = profile.chipId

        // A null bind response and a missing apikey both end registration with the failure toast.
        val apikey = repository.bindDevice(deviceId, apiKey, deviceType)?.apikey.orEmpty()
        if (apikey.isEmpty()) {
            LogHelper.showToastRes(R.string.lot_socket_tip_register_failed)
            fragment.dismissLoadingDialog()
            return
        }

        val registered = repository.sendServerInfo(apikey)
        // The scan task is launched without being awaited, and before the registered check, so it
        // starts whether or not sendServerInfo succeeded.
        repository.scope.launch { DeviceScanTask(2, 3).run() }
        if (!registered) {
            LogHelper.showToastRes(R.string.lot_socket_tip_register_failed)
            fragment.dismissLoadingDialog()
            return
        }
        // Poll the device list once a second until the registered device is online
        var waited = false
        // 0..20 gives up to 21 checks about one second apart. If the device is missing on the
        // first check, the loop exits with waited still false and ends at the failure toast. If it
        // goes missing later, or never comes online, waited is already true and the flow ends at
        // the bind list.
        for (attempt in 0..20) {
            val list = ValraVanSocket.getDeviceList()
            val found = list.firstOrNull { it.deviceid == profile.deviceId }
            if (found == null) break
            if (found.online == true && found.params != null) {
                fragment.dismissLoadingDialog()
                fragment.shareViewModel.devices = if (list.isEmpty()) emptyList() else list
                fragment.shareViewModel.selectDevice(profile.deviceId)
                val bundle = Bundle()
                bundle.putBoolean("backToBindList", true)
                fragment.startFragment(SocketFragment().apply {
                    arguments = bundle
                })
                return
            }
            delay(1000L)
            waited = true
        }
        if (waited) {
            fragment.dismissLoadingDialog()
            val bundle = Bundle()
            fragment.navigator.startAlone(BindListFragment().apply {
                arguments = bundle
            })
            return
        }
        LogHelper.withTag("ValraVan_Provision")
            .d("蓝牙配网-注册后等待上线失败 deviceId=${profile.deviceId}")
        LogHelper.showToastRes(R.string.lot_socket_tip_register_failed)
        fragment.dismissLoadingDialog()
    }
}

package app.device3

import android.os.Bundle
import android.view.View
import app.album.ui.CloudApiCoroutine
import app.files2.DeviceScanTask
import app.mime.getDeviceIcon
import app.mime.saveLoginDevice
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BcInfoModel
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.glideLoad

// BindDeviceFragment's buttons under the name the screen gives them (0 bind, 1 search again, 2 help).
typealias BindDeviceClickAction = DeviceActionHandler

/**
 * BindDeviceFragment's bind jobs (DeviceActionHandler 0 launches them): 0 binds the device to the
 * logged-in cloud account unless it is bound already (a user who came in by SMS, fromType 3); 2
 * first reads the device's uuid by its serial number, then binds it as a new admin (fromType 0).
 * Both then connect to the device through the cloud, in place of every screen open.
 */
class DeviceProvider(
    private val host: BindDeviceFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            val bound = request(scope, 4, 29) as String
            if (bound != "true") request(scope, 7, 28)
        } else {
            val info = request(scope, 5, 27) as BcInfoModel
            if (info.uuid.isNotEmpty()) host.device.uuid = info.uuid
            request(scope, 6, 28)
        }
        host.mainViewModel.device = host.device
        saveLoginDevice(host.device)
        MMKV.defaultMMKV().encode("last_login_type", false)
        host.mainViewModel.lastLoginType = false
        host.hostActivity.startAlone(ConnectFragment().apply { arguments = Bundle() })
    }

    private suspend fun request(scope: CoroutineScope, builder: Int, kind: Int): Any? =
        DeferredAwaiter(scope.async(glideLoad(Dispatchers.IO, Dispatchers.IO)) {
            CloudApiCoroutine(DeviceActionHandler(host, builder), null, kind).invoke(this)
        }).await()
}

/**
 * BindDeviceFragment's search (kind 3, started by showSearching): the device is looked for on the
 * LAN by its serial number (or id); found, its card shows with its LAN address, else the search
 * ends with the search-again row.
 */
class DeviceSearchLambda(
    private val host: BindDeviceFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val devices = DeferredAwaiter(scope.async(Dispatchers.IO) { DeviceScanTask(3).scan() }).await()
        val found = devices.firstOrNull {
            (host.device.sn.isNotEmpty() && it.sn == host.device.sn) || it.deviceId == host.device.deviceId
        }
        val binding = host._binding ?: return
        binding.ivSearch.clearAnimation()
        binding.llSearch.visibility = View.GONE
        if (found == null) {
            binding.ivSearch.setImageResource(R.drawable.ic_searching_device)
            binding.tvSearchTip.setText(R.string.search_no_device_title)
            binding.llSearch.visibility = View.VISIBLE
            binding.tvSearchMessage.visibility = View.GONE
            binding.tvSearchSolution.visibility = View.VISIBLE
            binding.rlResearch.visibility = View.VISIBLE
            return
        }
        host.device.ip = found.ip
        if (host.device.sn.isEmpty()) host.device.sn = found.sn
        // The bind button's checks read the found device's firmware and admin state.
        host.device.isOldFw = found.isOldFw
        host.device.isOldDevice = found.isOldDevice
        host.device.isAdminInit = found.isAdminInit
        binding.info.visibility = View.VISIBLE
        binding.ivDevice.setImageResource(getDeviceIcon(host.device))
        binding.tvDeviceName.text = host.device.deviceNickName.ifEmpty { found.deviceName }
        binding.tvDeviceType.text = host.device.deviceType.ifEmpty { found.deviceType }
        binding.tvDeviceSn.text = host.device.sn
    }
}

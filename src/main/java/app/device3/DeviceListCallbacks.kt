/*
 * Handles device-list events for the BLE scan screen; kind picks whether an instance reacts to
 * scan completion, connect failure, connect success, adapter setup or an item's connect click.
 * Scan completion either connects to the device named in mainViewModel (mode above 0) or fills the
 * list, renaming ck_ names to FX_ so that a later click takes the FX_ connect path. Success opens
 * Wi-Fi setup with the device and the mode, and failures show the retry header.
 */
package app.device3

import kotlin.reflect.typeOf
import app.ble3.BleManager
import app.ble.BleConnectFailType
import android.bluetooth.BluetoothGatt
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.album.ui.AlbumRecognizeTask
import app.album.ui.ItemLayoutResolver
import app.log.LogHelper
import app.widget.LoadingDialog
import com.bhm.ble.device.BleDevice
import com.dalmerix.cloud.R
import java.lang.reflect.Modifier
import kotlinx.coroutines.launch
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

/** The scan and connect callbacks under the name the scan handler (ScanLambda) builds them by. */
typealias BleCallbackLambda = DeviceListCallbacks

/**
 * Each argument is cast to the type its kind expects; kind 4 and any higher kind handle the
 * connect click.
 */
class DeviceListCallbacks(val fragment: BleDeviceFragment, val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val deviceList = first as List<BleDevice>
        val duplicateRemovalList = second as List<BleDevice>
        // Results are ignored once the fragment is no longer added, and only the deduplicated list
        // is used.
        if (fragment.isAdded) {
            LogHelper.logDebug("ble onScanComplete")
            if (duplicateRemovalList.isEmpty()) {
                fragment.stopLoadingAnimation()
                fragment.binding!!.header.visibility = View.VISIBLE
                // In connect mode (mode above 0) an empty scan is shown as a connect failure with
                // a retry button; otherwise it is shown as no device found.
                if (fragment.mode > 0) {
                    fragment.binding!!.subtitle.setText(R.string.ble_connect_device_fail_title)
                    fragment.binding!!.confirmButton.setText(R.string.btn_retry)
                } else {
                    fragment.binding!!.subtitle.setText(R.string.search_no_device_title)
                }
            } else if (fragment.mode > 0) {
                var device: BleDevice? = null
                // The first scanned device whose name equals the view model's device name is
                // connected; if none matches, the same retry state as a failed connect is shown.
                for (i in duplicateRemovalList) {
                    if (i.deviceName == fragment.mainViewModel.device?.deviceName) {
                        device = i
                        break
                    }
                }
                if (device != null) {
                    BleManager.instance.connect(device, ScanLambda(fragment, 1))
                } else {
                    fragment.stopLoadingAnimation()
                    fragment.binding!!.header.visibility = View.VISIBLE
                    fragment.binding!!.subtitle.setText(R.string.ble_connect_device_fail_title)
                    fragment.binding!!.confirmButton.setText(R.string.btn_retry)
                }
            } else {
                fragment.stopLoadingAnimation()
                fragment.binding!!.footer.visibility = View.GONE
                fragment.binding!!.container.visibility = View.VISIBLE
                // Devices advertising with the "ck_" prefix are listed under the "FX_" prefix
                fragment.binding!!.list.models = duplicateRemovalList.map {
                    var deviceName = it.deviceName
                    // Example: "ck_01" becomes "FX_01"; the new BleDevice copies every other
                    // field, and devices that don't match pass through unchanged.
                    if (deviceName != null && deviceName.startsWith("ck_", true)) {
                        if (deviceName.isNotEmpty() && deviceName.startsWith(
                                "ck_",
                                true
                            )
                        ) {
                            deviceName = deviceName.replaceFirst("ck_", "FX_")
                        }
                        BleDevice(
                            it.deviceInfo, deviceName, it.deviceAddress, it.rssi, it.timestampNanos, it.scanRecord, it.tag, it.serviceUuids
                        )
                    } else {
                        it
                    }
                }
            }
        }
    }
            1 -> {
                val bleDevice = first as BleDevice
        // A connect failure stops the loading animation and shows the retry header, whatever the
        // failure type.
        val status = second as BleConnectFailType
        fragment.stopLoadingAnimation()
        fragment.binding!!.header.visibility = View.VISIBLE
        fragment.binding!!.subtitle.setText(R.string.ble_connect_device_fail_title)
        fragment.binding!!.confirmButton.setText(R.string.btn_retry)
    }
            2 -> {
                val bleDevice = first as BleDevice
        val gatt = second as BluetoothGatt?
        fragment.stopLoadingAnimation()
        // The fragment's mode is passed as "opr" along with the connected device.
        val type = fragment.mode
        val bundle = Bundle().apply {
            putParcelable("device", bleDevice)
            putInt("opr", type)
        }
        val wifiSetupFragment = WifiSetupFragment(
        ).apply {
            arguments = bundle
        }
        fragment.hostActivity.start(wifiSetupFragment)
    }
            3 -> {
                val argument = first as BindingAdapter
        // Interface model types are registered in their own pool
        if (Modifier.isInterface(BleDevice::class.java.modifiers)) {
            argument.o.put(typeOf<BleDevice>(), ItemLayoutResolver(2, 24) as Any.(Int) -> Int)
        } else {
            argument.n.put(typeOf<BleDevice>(), ItemLayoutResolver(2, 25) as Any.(Int) -> Int)
        }
        // btn_connect is paired with a kind 4 instance, whose branch below starts the connect.
        argument.z(R.id.btn_connect, DeviceListCallbacks(fragment, 4))
    }
            else -> {
                val itemHolder = first as BindingAdapter.BindingViewHolder
        // Scanning stops before any connect attempt, and the loading dialog is handed to whichever
        // connect task runs.
        BleManager.instance.stopScan()
        val item = itemHolder.u() as BleDevice
        val deviceName = item.deviceName
        val progress = LoadingDialog(fragment.requireAppContext(), fragment.requireAppContext().getString(
            R.string.ble_connect_title))
        if (deviceName != null) {
            // Names starting with FX_ in any case, including ck_ devices renamed for the list,
            // connect through FxDeviceConnectTask in the fragment's lifecycle scope; all other
            // names, and null names, go through BleManager.connect.
            if (deviceName.startsWith("FX_", true)) {
                fragment.lifecycleScope.launch(block = FxDeviceConnectTask(progress, item, fragment, item.deviceName, null))
                return
            }
        }
        BleManager.instance.connect(item, AlbumRecognizeTask(progress, 26, fragment))
    }
        }
    }
}
